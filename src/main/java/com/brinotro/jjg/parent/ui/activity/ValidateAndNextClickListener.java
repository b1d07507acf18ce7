/*
 * Click handler on the first sign-in guide that calls changePassword only when validatePasswords
 * returns true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * 启动页; onClick() 检查信息的正确性并提交
 */
final class ValidateAndNextClickListener implements View.OnClickListener {
	final GuideFirstSignInActivity activity;

	ValidateAndNextClickListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (GuideFirstSignInActivity.validatePasswords(activity)) {
			GuideFirstSignInActivity.changePassword(activity);
		}
	}
}
