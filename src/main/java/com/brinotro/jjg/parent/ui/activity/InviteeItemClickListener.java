/*
 * Opens the options for an invitee row, but only for the group owner or an admin. The current
 * account number is compared with group.owner and group.admins; a null admins list counts as no
 * admins.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.User;

final class InviteeItemClickListener implements AdapterView.OnItemClickListener {
    final InviteeActivity activity;

    InviteeItemClickListener(InviteeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view,
            int position, long id ) {
        // A null account number means nobody is logged in, so the click is ignored.
        String str = AccountDao.getAccountNum();
        if ( str == null )
            return;
        // Example: account "A", owner "B", admins ["A"] passes; admins null with owner "B"
        // returns.
        if ( ( !str.equals( this.activity.group.owner ) )
                && ( ( this.activity.group.admins == null ) || ( !this.activity.group.admins
                        .contains( str ) ) ) )
            return;
        User user = ( User ) this.activity.inviteeAdapter.getItem( position );
        // A null item at this position also ends the click without a dialog.
        if ( user == null )
            return;
        InviteeActivity.showInviteeOptions( this.activity, user.num );
    }
}
