/*
 * Finishes a member sort request. After the dialog is dismissed, success reloads the group,
 * removes the member at the pending position from the adapter and refreshes it; failure goes to
 * sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberSortCallback implements ResultCallback {
	
	final MemberManageActivity activity;
	
	MemberSortCallback(MemberManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException ece, Bundle result) {
		this.activity.dismissDialog();
		if (what == 0) {
			this.activity.group = JgroupDao.reloadByNum(this.activity.group.num);
			// pendingPosition is set by the item click listener as the tapped position minus one.
			this.activity.adapter.removeMember(this.activity.pendingPosition);
			this.activity.adapter.notifyDataSetChanged();
		} else {
			this.activity.sendRequest(what, ece, -1);
		}
	}
}
