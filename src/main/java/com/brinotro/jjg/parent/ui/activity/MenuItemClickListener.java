/*
 * Forwards grid item clicks to the main activity, resolving the position through the second grid
 * adapter and ignoring positions that yield no menu entry.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.MenuEntry;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    
    MenuItemClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        MenuEntry menu = activity.secondGridAdapter.getMenuItem(position);
        // Null means the grid position holds no menu entry, so the click does nothing.
        if (menu != null){
            activity.onMenuEntryClick(menu);
        }
    }
}
