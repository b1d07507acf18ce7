/*
 * Handles taps in the contact list of ContactSelectActivity. A rowType 2 row toggles that person's
 * selection. The tap updates both the selected-items adapter and the selectedIds list, then
 * refreshes the selection bar, the row check state and the confirm button. A rowType 1 row hides
 * the content and moves the screen into its second list state.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ContactRow;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactSelectActivity activity;

    ContactItemClickListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ContactRow contactItem = (ContactRow) this.activity.contactAdapter.getItem(position);
        // Positions with no row give null and are ignored.
        if (contactItem != null) {
            if (contactItem.rowType == 2) {
                // 如果已经被选择
                if (this.activity.contactAdapter.isSelected(contactItem.userNum)) {
                    this.activity.selectedAdapter.removeUser(contactItem.userNum);
                    if (this.activity.selectedIds != null) {
                        this.activity.selectedIds.remove(contactItem.userNum);
                    }
                } else {
                    this.activity.selectedAdapter.addItem(contactItem, position);
                    if (this.activity.selectedIds != null) {
                        // The contains check keeps selectedIds free of duplicates when a number is
                        // added again.
                        if (!this.activity.selectedIds.contains(contactItem.userNum)) {
                            this.activity.selectedIds.add(contactItem.userNum);
                        }
                    }
                }
                this.activity.updateSelectedBar(true);
                // The toggle comes after the adapters are updated; the isSelected test above
                // relies on the old state.
                this.activity.contactAdapter.toggleSelected(position);
                this.activity.updateConfirmButton();
            } else if (contactItem.rowType == 1) {
                this.activity.contentView.setVisibility(View.GONE);
                // The current picks are saved before the second state is prepared and loaded, so
                // they are kept across the switch.
                this.activity.saveSelected();
                this.activity.prepareSecondState();
                // state is set before loadSecondState runs; SelectedRestoreCallback, for one,
                // applies shownUsers only while state is STATE_SECOND.
                this.activity.state = ContactListState.STATE_SECOND;
                this.activity.loadSecondState();
            }
        }
    }
}
