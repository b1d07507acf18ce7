/*
 * Maps the result of a JoinGroupTask. A result of 0 redraws the message list and 403 shows a
 * toast. 404 shows a toast and deletes the task's groupNum from the timeline. Any other code goes
 * to sendRequest with 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class JoinGroupCallback implements ResultCallback {
	JoinGroupCallback(JoinGroupTask joingrouptask) {
		this.task = joingrouptask;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 403)
			task.activity.toast.showResource(R.string.message_load_result_text, 1);
		else if (errorCode == 0)
			task.activity.messageAdapter.notifyDataSetChanged();
		else if (errorCode == 404) {
			task.activity.toast.showResource(R.string.join_group_text, 1);
			GroupTimelineActivity.deleteMessage(task.activity, task.groupNum);
		} else {
			task.activity.sendRequest(errorCode, e, 0);
		}
	}

	final JoinGroupTask task;
}
