/*
 * Dialog button handler on the first sign-in guide that forces the soft keyboard up for pwdEdit
 * and then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 启动页 ： 对话框按钮点击后为 pwdEdit 强制弹出软键盘并关闭对话框
 */
final class SoftInputDialogRetryListener implements DialogInterface.OnClickListener {
	final GuideFirstSignInActivity activity;

	SoftInputDialogRetryListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		((InputMethodManager) activity.pwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInputFromWindow(activity.pwdEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		// The dismiss follows the keyboard request; SHOW_FORCED keeps the keyboard up until it is
		// hidden explicitly.
		dialog.dismiss();
	}
}
