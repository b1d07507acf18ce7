/*
 * Background job that fills memberList, total and group on MemberManageActivity for the member
 * screen. With members held locally, the list is built from stored users; otherwise one server
 * page is fetched. The fields are written directly, so they hold the new values only after execute
 * returns.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class MemberManageLoadTask extends BackgroundTask {
	
	final int type;
	/**
	 * Always 0, so the remote path fetches only the first page.
	 */
	final int offset;
	final MemberManageActivity activity;
	
	MemberManageLoadTask(MemberManageActivity activity, int type) {
		this.activity = activity;
		this.type = type;
		offset = 0;
	}
	@Override
	public final void execute(Bundle result) {
		// With members held locally, the list comes from UserDao with managers prepended at index
		// 0; otherwise one page at offset 0 is requested via GroupRequest.
		if (this.activity.hasMembers()) {
			this.activity.pruneMembers();
			// pruneMembers runs first, so the stored lookup uses the member numbers left after
			// pruning.
			this.activity.memberList = UserDao.getUsersByNums(this.activity.group.members);
			this.activity.memberList.addAll(0, this.activity.buildManagerList());
			// Counts managers as well. For example, 10 stored members plus 2 managers gives a
			// total of 12.
			this.activity.total = this.activity.memberList.size();
		}
		else {
			GroupRequest r = GroupRequest.listMembers(this.activity.group.num, type, offset);
			r.execute((Bundle)null);
			this.activity.memberList = r.getMembers();
			// Taken from the server's count, so it can exceed the size of the single page held in
			// memberList.
			this.activity.total = r.memberTotal;
		}
		// The group is reloaded on both paths, so later reads see stored state.
		this.activity.group = JgroupDao.reloadByNum(this.activity.group.num);
	}
}
