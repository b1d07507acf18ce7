/*
 * Shows a short message naming the ITEMS entry at the selected index.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.widget.Toast;

import com.brinotro.jjg.parent.ui.widget.ItemSelectListener;

final class BlankItemClickListener implements ItemSelectListener {
	
	BlankItemClickListener(BlankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSelected(final int index) {
		// An index outside ITEMS throws ArrayIndexOutOfBoundsException.
		activity.showMessage("Clicked: " + BlankActivity.ITEMS[index], Toast.LENGTH_SHORT);
	}
	
	final BlankActivity activity;
}
