/*
 * Moves the rows that HomeworkQueryTask left in items into the adapter once the query completes.
 * Modes 1 and 3 replace the list, and mode 2 appends the older rows. It then sets load-more from
 * pending2 and ends the loading state.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 作业列表：后台查询完成后刷新列表的回调
 */
final class HomeworkListRefreshCallback implements ResultCallback {
	final HomeworkListActivity activity;

	HomeworkListRefreshCallback(HomeworkListActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resCode, ErrorCodeException exception, Bundle data) {
		switch (activity.queryMode) {
		case 3:
		case 1:
			activity.adapter.setItems(activity.items);
			break;
		case 2:
			activity.adapter.appendItems(activity.items);
			break;
		default:
			break;
		}
		activity.adapter.notifyDataSetChanged();
		// When pending2 is set, load-more is turned off; otherwise only a mode 3 refresh turns it
		// back on, and modes 1 and 2 leave it unchanged.
		if (activity.pending2) {
			activity.listView.setLoadMoreEnabled(false);
		} else if (activity.queryMode == 3) {
			activity.listView.setLoadMoreEnabled(true);
		}
		HomeworkListActivity.markInitialLoaded(activity);

		// items is emptied after the adapter update, and finishLoading runs last.
		if (activity.items != null) {
			activity.items.clear();
		}
		HomeworkListActivity.finishLoading(activity);
	}
}
