/*
 * Pager callbacks for the homework list: onStart refreshes from the first item's creation time,
 * and onStop loads older homework.
 */
package com.brinotro.jjg.parent.ui.activity;

import java.util.Calendar;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

/**
 * 作业列表: onStart() 按第一项的创建时间查询，onStop() 加载更多
 */
final class HomeworkPagerListener implements ActionCallback {
	
	final HomeworkListActivity activity;

	HomeworkPagerListener(HomeworkListActivity activity) {
		this.activity = activity;
	}

	public final void onStart() {
		// An empty adapter passes null as the start time; item 0 is the newest because the queries
		// sort by create_at descending.
		Calendar createAt = null;
		if (activity.adapter.getCount() > 0) {
			createAt = activity.adapter.getHomework(0).createAt;
		}
		HomeworkListActivity.refreshFrom(activity, createAt);
	}

	public final void onStop() {
		HomeworkListActivity.loadOlder(activity);
	}
}
