/*
 * Handles the profile load result. On success it recomputes the operation and the buttons, first
 * setting status to 0 if the group is absent from the local store. Errors go to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupProfileLoadCallback implements ResultCallback {
	GroupProfileLoadCallback(GroupProfileActivity b) {
		this.activity = b;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle extra) {
		if (errorCode == 0) {
			if (JgroupDao.findByNum(activity.group.num) == null)
				activity.group.status = 0;
			activity.resolveOperation();
			activity.updateButtons();
		} else
			activity.sendRequest(errorCode, e, -1);
	}

	final GroupProfileActivity activity;
}
