/*
 * After a refresh task the dialog is dismissed, and the title and list are brought up to date only
 * at the second level; the result code is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.adapter.ContactRow;

import java.util.ArrayList;

class InviteContactRefreshCallback implements ResultCallback {
    private final InviteContactListActivity activity;

    InviteContactRefreshCallback(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();

        if (activity.state == ContactState.STATE_SECOND) {
            // The right button style is reset to 0, and its text is chosen by whether the open
            // class is fully selected.
            activity.titleBar.setRightButtonStyle(0);
            if (InviteContactListActivity.checkClassFullySelected(activity, activity.selectedClassId)) {
                activity.titleBar.setRightText((activity.getResources().getString(R.string.selected)));

            } else {
                activity.titleBar.setRightText((activity.getResources().getString(R.string.select)));
            }
            // The adapter receives a new ArrayList copy of displayedContacts, not the list itself.
            activity.contactAdapter.setIndexedItems(new ArrayList<ContactRow>(activity.displayedContacts));
        }

    }
}
