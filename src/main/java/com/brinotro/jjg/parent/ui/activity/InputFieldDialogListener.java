/*
 * Dialog button handler on the first sign-in guide that forces the soft keyboard up for
 * confirmPwdEdit and then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 启动页 ： 对话框按钮点击后为 confirmPwdEdit 强制弹出软键盘并关闭对话框
 */
final class InputFieldDialogListener implements DialogInterface.OnClickListener {
	final GuideFirstSignInActivity activity;

	InputFieldDialogListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	/**
	 * The keyboard is requested with confirmPwdEdit's window token before the dismiss; SHOW_FORCED
	 * keeps it up until it is hidden explicitly.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		((InputMethodManager) activity.confirmPwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInputFromWindow(activity.confirmPwdEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		dialog.dismiss();
	}
}
