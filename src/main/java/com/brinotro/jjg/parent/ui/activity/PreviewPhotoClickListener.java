/*
 * Opens a preview of the attached media. A video goes to AfterCameraActivity with flag true under
 * request code 16, and a photo goes to PhotoViewActivity under code 10.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class PreviewPhotoClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PreviewPhotoClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent;
		if (this.activity.isVideo) {
			localIntent = new Intent(this.activity, AfterCameraActivity.class);
		} else {
			localIntent = new Intent(this.activity, PhotoViewActivity.class);
		}

		// The attachment URL is set once before the branch because both targets get it under the
		// same key; both also get type 2.
		localIntent.putExtra("com.brinotro.jjg.parent.String", this.activity.imageUrl);
		if (this.activity.isVideo) {
			localIntent.putExtra("com.brinotro.jjg.parent.Type", 2);
			localIntent.putExtra("com.brinotro.jjg.parent.flag", true);
			this.activity.launchForResult(localIntent, 16);
		} else {
			localIntent.putExtra("com.brinotro.jjg.parent.Type", 2);
			this.activity.launchForResult(localIntent, 10);
		}
	}
}
