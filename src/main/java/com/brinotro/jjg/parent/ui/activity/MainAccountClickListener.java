/*
 * Opens the account management screen when the view is clicked, passing the main activity's
 * current subtitle and picture id through the activity's launch helper.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class MainAccountClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainAccountClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, AccountManageActivity.class);
		this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, this.activity.pictureId);
	}
}
