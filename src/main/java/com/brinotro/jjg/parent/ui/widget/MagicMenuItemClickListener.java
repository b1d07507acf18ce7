/*
 * Item click handler for the menu list: it updates the selection, tells any listener, then reports
 * the click and closes the menu.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;
import android.widget.AdapterView;

final class MagicMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MagicMenu menu;

    MagicMenuItemClickListener(MagicMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menu.listener != null) {
            ItemSelectListener listener = menu.listener;
            // The selection is stored before the listener hears of it; with no listener set, the
            // selection is not changed.
            menu.select(position);
            listener.onSelected(position);
        }
        menu.onItemClicked(position);
        menu.hide();
    }
}
