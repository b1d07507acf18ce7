/*
 * Finishes a member refresh request. After dismissing the dialog, success reloads the group by
 * number and refreshes the adapter, and failure is passed to sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberRefreshCallback implements ResultCallback {
	
	final MemberManageActivity activity;
	
	MemberRefreshCallback(MemberManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException ece, Bundle result) {
		this.activity.dismissDialog();
		if (what == 0) {
			this.activity.group = JgroupDao.reloadByNum(this.activity.group.num);
			this.activity.adapter.notifyDataSetChanged();
		} else {
			this.activity.sendRequest(what, ece, -1);
		}
	}
}
