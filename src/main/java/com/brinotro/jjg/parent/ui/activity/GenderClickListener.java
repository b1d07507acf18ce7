/*
 * Opens the gender choice on the guide sign-in screen. It first hides the soft keyboard through
 * genderText's window token, and does nothing while profile is null.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 启动页 ：隐藏软键盘后显示性别对话框
 */

final class GenderClickListener implements View.OnClickListener {
	final GuideFirstSignInActivity activity;

	GenderClickListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// With no profile loaded the click does nothing.
		if (activity.profile != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.genderText.getApplicationWindowToken(), 0);
			// Runs only after the keyboard call returns.
			activity.showGenderDialog();
		}
	}
}
