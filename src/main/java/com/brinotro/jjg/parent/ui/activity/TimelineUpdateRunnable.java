package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.DelayUtil;

final class TimelineUpdateRunnable implements Runnable {
	TimelineUpdateRunnable(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void run() {
		// Each run refreshes and reschedules itself. Clearing autoUpdate stops the cycle.
		if (activity.autoUpdate) {
			GroupTimelineActivity.refreshTimeline(activity);
			DelayUtil.schedule(activity.updateHandler);
		}
	}

	final GroupTimelineActivity activity;
}
