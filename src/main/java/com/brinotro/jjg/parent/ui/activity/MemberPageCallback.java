package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MemberPageCallback implements ResultCallback {
	
	final PageTransition direction;
	final MemberManageActivity activity;
	
	MemberPageCallback(MemberManageActivity activity, PageTransition direction) {
		this.activity = activity;
		this.direction = direction;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException ece, Bundle result) {
		MemberManageActivity.toggleProgress(this.activity);
		this.activity.dismissDialog();
		if (what == 0) {
			if (direction == PageTransition.BACK) {
				this.activity.offset++;
			} else if (direction == PageTransition.MAIN) {
				MemberManageActivity.resetOffset(this.activity);
			} else {
				this.activity.offset--;
			}
			// A page of fewer than 20 members is the last one
			if (this.activity.memberList == null || this.activity.memberList.size() == 0 || this.activity.memberList.size() % 20 != 0) {
				this.activity.listView.setLoadMoreEnabled(false);
				MemberManageActivity.markNoMore(this.activity);
			}
		}
		// The adapter gets the list even on failure, but it is redrawn only outside search mode.
		this.activity.adapter.setMembers(this.activity.memberList);
		if (!this.activity.adapter.searchMode) {
			this.activity.adapter.notifyDataSetChanged();
		}
		// Runs after the adapter update so the empty state matches the new list.
		MemberManageActivity.updateEmptyState(this.activity);
		this.activity.listView.stopRefresh();
		this.activity.listView.stopLoadMore();
		MemberManageActivity.toggleProgress(this.activity);
	}
}
