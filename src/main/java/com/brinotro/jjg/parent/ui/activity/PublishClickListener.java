/*
 * Opens PublishMessageActivity for the current group, passing its number as grp_num, through the
 * activity's launcher with request code 17, the subtitle and the picture id.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class PublishClickListener implements View.OnClickListener {
	PublishClickListener(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent publish = new Intent(activity, PublishMessageActivity.class);
		publish.putExtra("grp_num", activity.groupNum);
		activity.launchForResultWithTitleOrPic(publish, 17, activity.subtitle, activity.pictureId);
	}

	final GroupTimelineActivity activity;
}
