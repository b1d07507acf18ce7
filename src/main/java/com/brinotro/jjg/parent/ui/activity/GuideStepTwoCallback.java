/*
 * Handles the second guide step's result: it closes the progress dialog and reports any failure
 * through sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 启动页： 第二步 执行回调
 */
final class GuideStepTwoCallback implements ResultCallback {
	final GuideFirstSignInActivity activity;

	GuideStepTwoCallback(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resultCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resultCode != 0) {
			activity.sendRequest(resultCode, exception, -1);
		}
		// Step 1 is marked done and the guide advances whether or not the code was 0.
		activity.viewDoneStatus[1] = true;
		activity.goNextStep();
	}
}
