/*
 * Routes taps on the main grid to the activity. The tapped position is looked up in the first grid
 * adapter, and the entry is passed to the menu-entry handler only when one exists there.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.MenuEntry;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	
	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		MenuEntry entry = this.activity.firstGridAdapter.getMenuItem(position);
		if (entry != null) {
			this.activity.onMenuEntryClick(entry);
		}
	}
}
