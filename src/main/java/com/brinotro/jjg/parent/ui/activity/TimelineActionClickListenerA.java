package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class TimelineActionClickListenerA implements View.OnClickListener {
	TimelineActionClickListenerA(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		// Routes the cover tap to openCoverPhotoGrid. All behaviour lives in the activity.
		GroupTimelineActivity.openCoverPhotoGrid(activity);
	}

	final GroupTimelineActivity activity;
}
