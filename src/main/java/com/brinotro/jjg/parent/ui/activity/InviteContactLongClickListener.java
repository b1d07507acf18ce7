/*
 * Long-pressing a contact row opens the user profile for that row's userNum, passing the activity
 * subtitle and a picture id of 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ContactRow;

class InviteContactLongClickListener implements AdapterView.OnItemLongClickListener {
    private final InviteContactListActivity activity;

    InviteContactLongClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapter, final View view, final int position,
            final long id) {
        final ContactRow r = (ContactRow) activity.contactAdapter.getItem(position);
        final Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", r.userNum);
        activity.launchWithTitleOrPic(intent, activity.subtitle, 0);
        // Returning true consumes the long press, so Android does not also deliver a normal item
        // click for it.
        return true;
    }
}
