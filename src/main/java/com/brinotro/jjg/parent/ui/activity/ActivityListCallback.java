/*
 * Applies a finished list load to the activity's adapter. A loadType of 1 or 3 replaces the rows
 * with items, and 2 appends them. The list is then redrawn, the load-more switch is set from
 * hasMore and loadType, the items buffer is emptied and the dialog is dismissed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ActivityListCallback implements ResultCallback {
	ActivityListCallback(ActivityActivity activityActivity) {
		this.activity = activityActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		switch (activity.loadType) {
		case 1:
		case 3:
			activity.adapter.setEntities(activity.items);
			break;
		case 2:
			activity.adapter.appendEntities(activity.items);
			break;
		default:
			break;
		}
		activity.adapter.notifyDataSetChanged();
		if (activity.hasMore)
			activity.listView.setLoadMoreEnabled(false);
		else if (activity.loadType.intValue() == 3)
			activity.listView.setLoadMoreEnabled(true);
		
		ActivityActivity.onLoadFinished(activity);
		// The buffer is emptied only after the adapter has been given its rows, and a null buffer
		// is skipped.
		if (activity.items != null)
			activity.items.clear();
		ActivityActivity.onLoadFinished(activity);
		activity.dismissDialog();
	}

	final ActivityActivity activity;
}
