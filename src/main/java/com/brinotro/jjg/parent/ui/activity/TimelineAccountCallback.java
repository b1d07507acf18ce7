/*
 * After an account request, reloads the timeline only when the call succeeded and the current
 * profile's accountState is 0. Any error goes to sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class TimelineAccountCallback implements ResultCallback {
	TimelineAccountCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
		refreshOnSuccess = true;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 0) {
			// A nonzero accountState leaves the timeline as it was.
			if (ProfileDao.getCurrentProfile().accountState == 0) {
				activity.reloadTimeline();
				boolean flag = refreshOnSuccess;
			}
		} else {
			activity.sendRequest(errorCode, e, -1);
		}
	}

	final boolean refreshOnSuccess;
	final GroupTimelineActivity activity;
}
