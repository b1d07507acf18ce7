/*
 * Handles the first guide step's server result after closing the progress dialog. Code 0 marks
 * step 0 done and moves to the next step; any other code offers a failure dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * 启动页： 第一步 执行回调
 */
final class GuideStepOneCallback implements ResultCallback {
	final GuideFirstSignInActivity activity;

	GuideStepOneCallback(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resultCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resultCode == 0) {
			activity.viewDoneStatus[0] = true;
			activity.goNextStep();
		} else {
			// The dialog is built only while isRunning() is true; its button handler receives this
			// callback and reaches the activity through it.
			if (activity.isRunning()) {
				new SafeAlertDialogBuilder(activity).setMessage(R.string.notice_fail_set_baby_by_server)
						.setNeutralButton(R.string.text_operation_cancel, new RetryFocusDialogListener(this)).show();
			}
		}
	}
}
