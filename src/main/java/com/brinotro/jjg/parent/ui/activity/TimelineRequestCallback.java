/*
 * Applies the result of a timeline load on the UI side. Any queued pendingItems replace the
 * adapter's items, the list and header are shown, an empty list gets the no-timeline text, and the
 * top progress is hidden. The status then decides the outcome: 404 and 403 each show a message,
 * delete the local group record and close the screen, while any other non-zero status is reported
 * as an error.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.net.HttpURLConnection;

final class TimelineRequestCallback implements ResultCallback {
    TimelineRequestCallback(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;
    
    @Override
    public final void onResult(int status, ErrorCodeException taskError, Bundle param) {
        // pendingItems is filled by the background loaders; it is moved across whole and then
        // cleared so the same page is not added twice.
        if (!activity.pendingItems.isEmpty()) {
            activity.messageAdapter.items.clear();
            activity.messageAdapter.items.addAll(0, activity.pendingItems);
            activity.pendingItems.clear();
            activity.messageAdapter.notifyDataSetChanged();
        }

        activity.listView.setVisibility(android.view.View.VISIBLE);
        activity.refreshHeader();
        if (0 == activity.messageAdapter.items.size()) {
        	activity.emptyText.setVisibility(android.view.View.VISIBLE);
        	activity.emptyText.setText(R.string.label_no_timeline);
        	activity.footerProgress.setVisibility(android.view.View.GONE);
        }

        // hintShown makes ClearAnimationListener stop the publish spinner at its next repeat.
        activity.hintShown = true;
        GroupTimelineActivity.hideTopProgress(activity);
        activity.messageAdapter.notifyDataSetChanged();
        activity.listView.setSelection(0);
        activity.listView.setOnScrollListener(activity.scrollIndicator);
        
        if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            activity.showToast(R.string.group_not_exists, 1);
            JgroupDao.deleteByNum(activity.group.num);
            activity.finish();
        } else {
            if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                activity.showToast(R.string.forbidden_when_timeline, 1);
                JgroupDao.deleteByNum(activity.group.num);
                activity.finish();
            } else {
                if (status != 0) {
                    activity.sendRequest(status, taskError, -1);
                }
            }
        }
    }
}
