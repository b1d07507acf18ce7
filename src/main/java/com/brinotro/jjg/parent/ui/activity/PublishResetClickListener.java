/*
 * Same launch as PublishClickListener with request code 17. It first records in DictionaryDao that
 * the timeline guide was shown and hides the hand guide.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.DictionaryDao;

final class PublishResetClickListener implements View.OnClickListener {
	PublishResetClickListener(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
		DictionaryDao.setGroupTimelineGuideShown();
		activity.handGuide.hide();
		Intent publish = new Intent(activity, PublishMessageActivity.class);
		publish.putExtra("grp_num", activity.groupNum);
		activity.launchForResultWithTitleOrPic(publish, 17, activity.subtitle, activity.pictureId);
	}

	final GroupTimelineActivity activity;
}
