/*
 * Handles taps in the selected-contacts bar: tapping an entry removes it from the selection, then
 * the second-level title, the bar and the contact list are refreshed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.adapter.ContactItem;

class InviteContactSelectItemClickListener implements AdapterView.OnItemClickListener {
    private final InviteContactListActivity activity;

    InviteContactSelectItemClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
        // With one item or fewer nothing happens, not even the confirm button update.
        if (activity.selectedAdapter != null && activity.selectedAdapter.getCount() > 1) {
            final ContactItem item = (ContactItem) (activity.selectedAdapter.getItem(position));
            // Footer entries, null items and items without a key are ignored, but the confirm
            // button below is still updated.
            if (item != null && !item.isFooter && item.key != null) {
                // Cluster entries are removed through unselectClass(), plain contacts through
                // unselectContact().
                if (item.isCluster) {
                    InviteContactListActivity.unselectClass(activity, item.key);
                } else {
                    InviteContactListActivity.unselectContact(activity, item.key); // 将所选区域选择的条目删除
                }
                if (activity.state == ContactState.STATE_SECOND) {
                    // 重设二级界面的状态（选择与不选择）
                    if (InviteContactListActivity.checkClassFullySelected(activity, activity.selectedClassId)) {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.selected)));

                    } else {
                        activity.titleBar.setRightText((activity.getResources().getString(R.string.select)));
                    }
                }

                // The selected bar is refreshed with false here, while a tap in the contact list
                // passes true.
                InviteContactListActivity.refreshSelectedBar(activity, false);
                activity.contactAdapter.notifyDataSetChanged();
            }

            activity.updateConfirmButton();
        }
    }
}
