/*
 * Applies a remote member search result only if the trimmed search input still equals the keyword
 * it was made for, so results for older input are dropped. Success takes the loader's members into
 * the activity and the adapter, and failure goes to sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberSearchCallback implements ResultCallback {
	
	final String keyword;
	final GroupRequest loader;
	final MemberManageActivity activity;
	
	MemberSearchCallback(MemberManageActivity activity, String keyword, GroupRequest loader) {
		this.activity = activity;
		this.keyword = keyword;
		this.loader = loader;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException ece, Bundle result) {
		if (this.activity.searchInput.getText().toString().trim().equals(this.keyword)) {
			if (what == 0) {
				this.activity.memberList = this.loader.getMembers();
				this.activity.adapter.setMembers(this.activity.memberList);
			} else {
				this.activity.sendRequest(what, ece, -1);
			}
		}
	}
}
