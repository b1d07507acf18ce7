/*
 * Result handler for a guide request: success shows the profile, while a failure passes its code
 * and exception to the activity's sendRequest with -1 as the third argument.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 启动页 ： 请求完成后的回调，成功则显示资料
 */
final class GuideStepCallback implements ResultCallback {
	final GuideFirstSignInActivity activity;

	GuideStepCallback(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resultCode, ErrorCodeException exception, Bundle data) {
		if (resultCode == 0) {
			activity.showProfile();
		} else {
			activity.sendRequest(resultCode, exception, -1);
		}
	}
}
