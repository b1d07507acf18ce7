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
            // rowType 2 toggles the row's userNum in or out of the selection. rowType 1 opens that
            // row's class members.
            if (row.rowType == 2) {
                if (activity.selectedIds.contains(row.userNum)) {
                    activity.contactRemoved(row.userNum);
                } else {
                    activity.contactAdded(row.userNum);
                }

                // In the second-level state, the title shows whether the current class counts as
                // selected after the toggle.
                if (activity.state == InviteState.STATE_SECOND) {
                    if (activity.isClassSelected(activity.selectedClassId)) {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.selected)));

                    } else {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.select)));
                    }
                }

                activity.contactAdapter.notifyDataSetChanged();
                activity.listScrollToTop(true);
                activity.updateConfirmButton();
            } else if (row.rowType == 1) {
                activity.mainView.setVisibility(View.GONE);
                // The clicked position and class id are stored, and the id is copied to the
                // adapter, before members are loaded and the list refreshed.
                activity.pendingCount = position;
                activity.selectedClassId = row.userNum;
                activity.contactAdapter.currentClassId = activity.selectedClassId;
                activity.loadClassMembers();

                activity.refreshList();

                activity.titleBar.setLeftText(activity.getResources().getString(R.string.back));
            }

        }
    }
}
