/*
 * Click handler on homework detail that opens UserProfileActivity for the user id passed at
 * construction.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 作业详情: 点击后打开用户个人资料的监听器
 */
final class OpenProfileClickListener implements View.OnClickListener {
	
	final HomeworkDetailActivity activity;
	private String userId;

	public OpenProfileClickListener(HomeworkDetailActivity activity, String id) {
		this.activity = activity;
		this.userId = id;
	}

	public final void onClick(View view) {
		// A null user id makes the click do nothing.
		if (userId != null) {
			Intent userProfileIntent = new Intent(activity, UserProfileActivity.class);
			userProfileIntent.putExtra("com.brinotro.jjg.parent.String", userId);
			activity.startActivity(userProfileIntent);
		}
	}
}
