package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.DelayUtil;

final class TimelineUpdateRunnable implements Runnable {
	TimelineUpdateRunnable(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void run() {
		// Each run refreshes and reschedules itself. Once the activity stops running the cycle ends.
		if (activity.isRunning()) {
			activity.reloadTimeline();
			DelayUtil.schedule(activity.refreshRunnable);
		}
	}

	final GroupTimelineActivity activity;
}
