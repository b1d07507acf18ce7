/*
 * Finishes a member delete. On success it reloads the activity's group by its number and shows the
 * member menu again for the same member. On failure it passes the code and error to the activity's
 * sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberDeleteCallback implements ResultCallback {
	
	final String memberNum;
	final MemberManageActivity activity;
	
	MemberDeleteCallback(MemberManageActivity activity, String memberNum) {
		this.activity = activity;
		this.memberNum = memberNum;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException ece, Bundle result) {
		if (what == 0) {
			this.activity.group = JgroupDao.reloadByNum(this.activity.group.num);
			this.activity.showMemberMenu(this.memberNum);
		} else {
			this.activity.sendRequest(what, ece, -1);
		}
	}
}
