/*
 * Applies a finished PerformanceDataTask to the list unless the task was cancelled. Modes 1 and 3
 * replace the adapter's entries and clear firstLoad, while mode 2 appends them. Once flagA is set,
 * load-more is turned off.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PerformanceDataCallback implements ResultCallback {
	
	PerformanceDataCallback(PerformanceDataTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(final int requestId, final ErrorCodeException error, final Bundle bundle) {
		if (!task.isCancelled()) {
			switch (task.activity.loadMode.intValue()) {
			case 1: // '\001'
			case 3: // '\003'
				task.activity.firstLoad = false;
				task.activity.adapter.setEntities(task.activity.items);
				break;

			case 2: // '\002'
				task.activity.adapter.appendEntities(task.activity.items);
				break;
			}
			task.activity.adapter.notifyDataSetChanged();
			if (task.activity.flagA) {
				task.activity.listView.setLoadMoreEnabled(false);
			}
			task.activity.onLoadFinished();
			// Reset last, so the mode switch above still sees the mode the task ran with; mode 0
			// matches no case in this class or in the task.
			task.activity.loadMode = Integer.valueOf(0);
			task.activity.items.clear();
		}
	}
	
	final PerformanceDataTask task;
}
