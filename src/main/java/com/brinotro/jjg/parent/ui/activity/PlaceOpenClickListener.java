/*
 * Opens the place picker for a result under request code 12, with no extras beyond the subtitle
 * and picture id given to the launch helper.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class PlaceOpenClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PlaceOpenClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, PublishPlaceActivity.class);
		this.activity.launchForResultWithTitleOrPic(localIntent, 12, this.activity.subtitle, this.activity.pictureId);
	}
}
