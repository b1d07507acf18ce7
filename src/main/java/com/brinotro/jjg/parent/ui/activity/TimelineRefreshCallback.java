/*
 * Handles a group refresh. Success reloads the group from JgroupDao and other errors go to
 * sendRequest, and both cases then redraw the header. A 404 instead shows a toast, deletes the
 * group locally and finishes the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class TimelineRefreshCallback implements ResultCallback {
	TimelineRefreshCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 0)
			activity.group = JgroupDao.findByNum(activity.group.num);
		else if (errorCode == 404) {
			activity.showToast(R.string.timeline_load_more_toast, 1);
			JgroupDao.deleteByNum(activity.group.num);
			activity.finish();
			// Returns early so the header is not redrawn for a screen that is closing.
			return;
		}else {
			activity.sendRequest(errorCode, e, -1);
		}
			
		activity.refreshHeader();
	}

	final GroupTimelineActivity activity;
}
