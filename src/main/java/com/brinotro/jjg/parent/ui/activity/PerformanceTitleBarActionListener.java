/*
 * Connects the list's refresh actions. onStart loads entries newer than the creation time of the
 * first entry shown, or passes -1 when the adapter is empty. onStop loads older entries.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class PerformanceTitleBarActionListener implements ActionCallback {
	
	PerformanceTitleBarActionListener(PerformanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		long maxAt = -1L;
		if (activity.adapter.getCount() > 0) {
			PerformanceEntity entity = activity.adapter.getEntity(0);
			maxAt = entity.createAt.getTimeInMillis();
		}
		activity.loadNewer(maxAt);
	}
	
	@Override
	public final void onStop() {
		activity.loadOlder();
	}
	
	final PerformanceActivity activity;
}
