/*
 * Button handler for the first guide step's failure dialog. It closes the dialog, selects all text
 * in pwdEdit and toggles the soft keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 启动页 ： 失败提示对话框按钮点击后全选 pwdEdit 并切换软键盘
 */
final class RetryFocusDialogListener implements DialogInterface.OnClickListener {
	/**
	 * The activity is reached through the step-one callback that created this listener.
	 */
	final GuideStepOneCallback guideCallback;

	RetryFocusDialogListener(GuideStepOneCallback mGuideStepOneCallback) {
		guideCallback = mGuideStepOneCallback;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		guideCallback.activity.pwdEdit.selectAll();
		((InputMethodManager) guideCallback.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInputFromWindow(guideCallback.activity.pwdEdit.getApplicationWindowToken(), 0, 0);
	}
}
