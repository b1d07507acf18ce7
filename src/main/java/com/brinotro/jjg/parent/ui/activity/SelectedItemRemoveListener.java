/*
 * Tapping an item in the selected-items strip of ContactSelectActivity unselects it. The item is
 * removed from the strip and from selectedIds, the selection bar is refreshed, and the contact
 * list is told about the change. The confirm button is updated after any tap while the strip holds
 * more than its footer.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ContactItem;

final class SelectedItemRemoveListener implements AdapterView.OnItemClickListener {
    final ContactSelectActivity activity;

    SelectedItemRemoveListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int position, long id) {
        // A count of 1 means only the footer entry is present, so there is nothing to remove.
        if ((this.activity.selectedAdapter != null) && (this.activity.selectedAdapter.getCount() > 1)) {
            ContactItem contactItem = (ContactItem) this.activity.selectedAdapter.getItem(position);
            // The footer entry and items without a key are skipped, so a tap on the footer changes
            // no selection.
            if ((contactItem != null) && (!contactItem.isFooter) && (contactItem.key != null)) {
                this.activity.selectedAdapter.removeItem(position);
                if (this.activity.selectedIds != null) {
                    this.activity.selectedIds.remove(contactItem.key);
                }
                // false is passed here, where the add and remove path in ContactItemClickListener
                // passes true.
                this.activity.updateSelectedBar(false);

                // The key is also dropped from the contact adapter's selected numbers, and the list is
                // redrawn.
                this.activity.contactAdapter.selectedNums.remove(contactItem.key);
                this.activity.contactAdapter.notifyDataSetChanged();
            }
            // Runs even when the tapped item was skipped.
            this.activity.updateConfirmButton();
        }
    }
}
