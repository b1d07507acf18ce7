/*
 * Handles a load-more result. On success with pending rows, it drops retainedItems from the
 * adapter and appends pendingItems at the end. The time indicator and footer are then refreshed
 * for every code. 404 and 403 each show a toast, delete the group locally and close the screen;
 * other errors go to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class TimelineLoadMoreCallback implements ResultCallback {
	TimelineLoadMoreCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		if (errorCode == 0) {
			if (activity.pendingItems.size() != 0) {
				if(activity.retainedItems.size()>0){
					activity.messageAdapter.items.removeAll(activity.retainedItems);
				}
				// The size is taken after removeAll, so the insert index is the reduced size; for
				// example, 20 rows with 2 retained give index 18.
				int i = activity.messageAdapter.items.size();
				
				activity.messageAdapter.items.addAll(i,activity.pendingItems);
				activity.messageAdapter.notifyDataSetChanged();
			}
		}
		// On every result, including errors, the time indicator is made to rescan the list as it
		// now stands.
		activity.scrollIndicator.forceShowHeader();
		activity.scrollIndicator.onScroll(activity.listView,
				activity.listView.getFirstVisiblePosition(),
				activity.listView.getChildCount(), activity.listView.getCount());
		GroupTimelineActivity.showFooterIcon(activity);
		if (errorCode == 404) {
			activity.showToast(R.string.timeline_load_more_toast, 1);
			JgroupDao.deleteByNum(activity.group.num);
			activity.finish();
		} else if(errorCode==403){
			activity.showToast(R.string.timeline_load_more_toast_2, 1);
			JgroupDao.deleteByNum(activity.group.num);
			activity.finish();
		}else if(errorCode != 0){
			activity.sendRequest(errorCode, e, -1);
		}
	}

	final GroupTimelineActivity activity;
}
