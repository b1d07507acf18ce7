/*
 * Opens the image chooser with type 30 and flag false, expecting the picked item under request
 * code 20.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class PickPhotoClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PickPhotoClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, ImageChooseActivity.class);
		localIntent.putExtra("com.brinotro.jjg.parent.Type", 30);
		localIntent.putExtra("com.brinotro.jjg.parent.flag", false);
		// PickVideoClickListener uses the same request code 20, so the two launches differ only in
		// the type extra.
		this.activity.launchForResultWithTitleOrPic(localIntent, 20, this.activity.subtitle, this.activity.pictureId);
	}
}
