/*
 * Dialog button handler on the first sign-in guide. It closes the dialog, focuses nameEdit,
 * selects all of its text and toggles the soft keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 启动页 ： 对话框点击后关闭对话框，让 nameEdit 获取焦点、全选并切换软键盘
 */
final class FocusInputDialogListener implements DialogInterface.OnClickListener {
	final GuideFirstSignInActivity activity;

	FocusInputDialogListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.nameEdit.requestFocus();
		// With flags 0 the toggle hides the keyboard if it is showing and shows it otherwise, so
		// the outcome depends on the current state.
		activity.nameEdit.selectAll();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(
				activity.nameEdit.getApplicationWindowToken(), 0, 0);
	}
}
