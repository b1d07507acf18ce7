/*
 * Handles title-bar taps on the performance screen. Only the left zone reacts, acting as the back
 * button, and every other zone does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class PerformanceTitleBarListener implements TitleZoneListener {
	
	PerformanceTitleBarListener(PerformanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onZoneClick(TitleZone zone) {
		if (zone == TitleZone.LEFT) {
			activity.onBackPressed();
		}
	}
	
	final PerformanceActivity activity;
}
