/*
 * Handles a timeline load. On a successful main load it moves pendingItems into the adapter, shows
 * the list and footer, and attaches the scroll indicator if any rows arrived. Every success then
 * starts the publish animation and a NewerMessagesLoader from the bundle's since time. Errors are
 * ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

final class TimelineLoadCallback implements ResultCallback {
	TimelineLoadCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 0) {
			long l = bundle.getLong("since");
			if (bundle.getBoolean("is_mainload")) {
				activity.messageAdapter.items.addAll(activity.pendingItems);
				activity.messageAdapter.notifyDataSetChanged();
				if (activity.pendingItems.size() > 0) {
					GroupTimelineActivity.showFooterIcon(activity);
					activity.listView.setOnScrollListener(activity.scrollIndicator);
				}
				// pendingItems is cleared only after addAll, so the rows are not lost.
				activity.pendingItems.clear();
				activity.listView.setVisibility(View.VISIBLE);
				GroupTimelineActivity.showFooterIcon(activity);
			}
			activity.startPublishAnimation();
			TaskRunner.run(new NewerMessagesLoader(activity, l), new TimelineRequestCallback(activity));
		}
	}

	final GroupTimelineActivity activity;
}
