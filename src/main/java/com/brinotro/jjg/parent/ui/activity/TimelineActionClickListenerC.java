package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class TimelineActionClickListenerC implements View.OnClickListener {
	TimelineActionClickListenerC(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		// Routes the progress tap to openPublishProgress. All behaviour lives in the activity.
		GroupTimelineActivity.openPublishProgress(activity);
	}

	final GroupTimelineActivity activity;
}
