/*
 * Handles taps in the contact list by row type: type 2 rows toggle the selection of one contact,
 * type 1 rows open that class's member list, and other types or missing rows do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.adapter.ContactRow;

class InviteContactItemClickListener implements AdapterView.OnItemClickListener {
    private final InviteContactListActivity activity;

    InviteContactItemClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view, int position, final long id) {
        final ContactRow row = (ContactRow) activity.contactAdapter.getItem(position);
        if (row != null) {
            if (row.rowType == 2) {
                // A contact already in selectedIds is unselected, otherwise it is selected, so a
                // second tap undoes the first.
                if (activity.selectedIds.contains(row.userNum)) {
                    InviteContactListActivity.unselectContact(activity, row.userNum);
                } else {
                    InviteContactListActivity.selectContact(activity, row.userNum);
                }

                // At the second level, the title's right text shows "selected" only while every
                // member of the open class is chosen.
                if (activity.state == ContactState.STATE_SECOND) {
                    if (InviteContactListActivity.checkClassFullySelected(activity, activity.selectedClassId)) {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.selected)));

                    } else {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.select)));
                    }
                }

                // After the selection changes, the list, the selected bar and the confirm button
                // are redrawn.
                activity.contactAdapter.notifyDataSetChanged();
                InviteContactListActivity.refreshSelectedBar(activity, true);
                activity.updateConfirmButton();
            } else if (row.rowType == 1) {
                // The main view is hidden while the class members load, and the left title text
                // becomes "back".
                activity.mainView.setVisibility(View.GONE);
                // The clicked position and class id are stored before members are loaded and the
                // letters bar shown.
                activity.pendingCount = position;
                activity.selectedClassId = row.userNum;
                InviteContactListActivity.loadClassMembers(activity);

                InviteContactListActivity.showLettersBar(activity);

                activity.titleBar.setLeftText(activity.getResources().getString(R.string.back));
            }

        }
    }
}
