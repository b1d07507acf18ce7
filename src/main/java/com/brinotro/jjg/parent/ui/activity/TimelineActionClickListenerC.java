package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class TimelineActionClickListenerC implements View.OnClickListener {
	TimelineActionClickListenerC(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		// Routes the button to onVoiceClick. All behaviour lives in the activity.
		GroupTimelineActivity.onVoiceClick(activity);
	}

	final GroupTimelineActivity activity;
}
