/*
 * Handles the publish reply. Success sets result -1 and closes the screen, code 120001 reports the
 * error and shows a toast, and 403 shows a toast and disables the title bar's right action.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.ErrorReporter;

final class PublishMessageCallback implements ResultCallback {
	PublishMessageCallback(PublishMessageActivity activity) {
		this.activity = activity;
	}

	private final PublishMessageActivity activity;
	
	@Override
	public final void onResult(int resultCode, ErrorCodeException exception, Bundle state) {
		activity.dismissDialog();

		if (resultCode == 0) {
			activity.setResult(-1, null);
			activity.finish();
		} else if (resultCode == 120001) {
			ErrorReporter.report(exception);
			activity.toast.showResource(R.string.publish_message_text, 0);
		} else if (resultCode == 403) {
			activity.toast.showResource(R.string.comment_result_text, 1);
			activity.titleBar.setRightActionEnabled(false);
			// 403 returns early, so the publishing state is not cleared.
			return;
		}
		// Reached on success, on 120001 and on any other failure code, clearing the publishing
		// state.
		PublishMessageActivity.clearPublishing(activity);
	}
}
