/*
 * On click, snaps the main activity's scroll view to its middle, and does nothing if the scroll
 * view is not set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class MainNullSafeClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainNullSafeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.scrollView != null) {
			this.activity.scrollView.snapToMiddle();
		}
	}
}
