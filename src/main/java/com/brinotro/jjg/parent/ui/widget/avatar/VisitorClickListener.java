/*
 * Opens VisitorActivity for the user number held by the owning AvatarRow, passed as a string
 * extra, through the activity's launchWithTitleOrPic with its subtitle and picture id.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.VisitorActivity;

final class VisitorClickListener implements View.OnClickListener {
	final AvatarRow owner;

	VisitorClickListener(AvatarRow owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.activity, VisitorActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.String", owner.userNum);
		owner.activity.launchWithTitleOrPic(intent, owner.activity.subtitle, owner.activity.pictureId);
	}
}
