/*
 * Handles the result of removing a member from the group on the invitee screen. On success the
 * group is reloaded by its number, handed to the adapter and the empty view is updated; any other
 * code goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberRemoveCallback implements ResultCallback {
    final InviteeActivity activity;

    MemberRemoveCallback(InviteeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult( int resultCode, ErrorCodeException ex,
            Bundle data ) {
        this.activity.dismissDialog();
        if ( resultCode == 0 ) {
            // Reloading replaces the in-memory group so the adapter shows the member list after
            // the removal.
            this.activity.group = JgroupDao.reloadByNum( this.activity.group.num );
            this.activity.inviteeAdapter.updateGroup( this.activity.group );
            this.activity.updateEmptyView();
        }
        else {
            this.activity.sendRequest( resultCode, ex, -1 );
        }
    }
}
