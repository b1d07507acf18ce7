/*
 * Runs after the notification load. It dismisses the progress dialog and merges
 * pendingNotifications in front of the loaded list. It then shows either the empty view or the
 * list with the adapter's data refreshed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class NotificationLoadCallback implements ResultCallback {
	
	NotificationLoadCallback(NotificationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(final int requestId, final ErrorCodeException error, final Bundle result) {
		activity.dismissDialog();
		// Same lock as the load task; notifications stays null until the first load has finished.
		synchronized (NotificationCenterActivity.lock) {
			if (null != activity.notifications) {
				// Pending entries go in at index 0, so they appear above the loaded ones, which
				// the task sorts newest first. Clearing the pending list stops them from being
				// added twice.
				activity.notifications.addAll(0, activity.pendingNotifications);
				activity.pendingNotifications.clear();
				
				int count = activity.notifications.size();
				if (count <= 0) {
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.listView.setVisibility(View.GONE);
				} else {
					activity.emptyView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
					
					activity.adapter.setItems(activity.notifications);
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	final NotificationCenterActivity activity;
}
