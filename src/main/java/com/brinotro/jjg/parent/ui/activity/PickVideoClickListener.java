/*
 * Opens the image chooser with type 31 and flag false, expecting the picked item under request
 * code 20.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class PickVideoClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PickVideoClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, ImageChooseActivity.class);
		localIntent.putExtra("com.brinotro.jjg.parent.Type", 31);
		localIntent.putExtra("com.brinotro.jjg.parent.flag", false);
		// Only the type extra, 31 here and 30 for photos, separates this launch from
		// PickPhotoClickListener's.
		this.activity.launchForResultWithTitleOrPic(localIntent, 20, this.activity.subtitle, this.activity.pictureId);
	}
}
