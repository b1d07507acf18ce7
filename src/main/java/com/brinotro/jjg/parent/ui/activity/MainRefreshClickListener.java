/*
 * On click, snaps the main activity's scroll view to its middle; the scroll view must already be
 * set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class MainRefreshClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainRefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.scrollView.snapToMiddle();
	}
}
