/*
 * Opens the mention picker with the group number and the current mention list, expecting its
 * answer under request code 32.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class MentionOpenClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	MentionOpenClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, PublishMentionActivity.class);
		localIntent.putExtra("com.brinotro.jjg.medal_grid.student_id", this.activity.groupNum);
		// MentionDoneClickListener returns the edited list under this same "mention" key.
		localIntent.putStringArrayListExtra("mention", this.activity.mentionList);
		this.activity.launchForResultWithTitleOrPic(localIntent, 32, this.activity.subtitle, this.activity.pictureId);
	}
}
