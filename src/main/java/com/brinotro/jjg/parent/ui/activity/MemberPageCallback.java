/*
 * Completes a page load of members. On success the offset moves by direction: BACK adds one, MAIN
 * resets to zero, and any other direction subtracts one. After that the members are appended, the
 * list is refreshed unless filtering is on, and refresh and load-more are completed.
 */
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
		this.activity.updateTitle();
		this.activity.dismissDialog();
		if (what == 0) {
			if (direction == PageTransition.BACK) {
				this.activity.offset++;
			} else if (direction == PageTransition.MAIN) {
				this.activity.offset = 0;
			} else {
				this.activity.offset--;
			}
			// A page of fewer than 20 members is the last one
			if (this.activity.memberList == null || this.activity.memberList.size() == 0 || this.activity.memberList.size() % 20 != 0) {
				this.activity.listView.setLoadMoreEnabled(false);
				this.activity.hasMore = false;
			}
		}
		this.activity.adapter.addMembers(this.activity.memberList);
		if (!this.activity.adapter.filtering) {
			this.activity.adapter.notifyDataSetChanged();
		}
		this.activity.showEmptyIfNeeded();
		this.activity.listView.onRefreshComplete();
		this.activity.listView.onLoadMoreComplete();
		this.activity.updateTitle();
	}
}
