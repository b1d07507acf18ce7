package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class TimelineActionClickListenerB implements View.OnClickListener {
	TimelineActionClickListenerB(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		// Routes the logo tap to openGroupProfile. All behaviour lives in the activity.
		GroupTimelineActivity.openGroupProfile(activity);
	}

	final GroupTimelineActivity activity;
}
