/*
 * On a result of 0 or 404, rebuilds the combined id from the bundle's msg_time and msg_id and
 * removes that message from the timeline. Any other code leaves the list unchanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.MessageUtil;

final class MessageResultCallback implements ResultCallback {
	MessageResultCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 0 || errorCode == 404) {
			GroupTimelineActivity.deleteMessage(activity,
					MessageUtil.buildCombinIdWithSuffix(
							bundle.getLong("msg_time"), 
							bundle.getString("msg_id")));
		}
	}

	final GroupTimelineActivity activity;
}
