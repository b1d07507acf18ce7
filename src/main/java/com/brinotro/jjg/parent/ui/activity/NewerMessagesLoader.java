/*
 * Background task that refreshes the newest page of a group timeline. Under the activity's
 * stateLock, and only while scrolling is enabled, it disables scrolling. It skips the work when
 * the message the background service currently holds is already stored. Otherwise it requests the
 * group's messages from the server and copies the stored items into pendingItems for the UI to
 * apply. An ErrorCodeException from the request propagates out of execute.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.database.DatabaseUtils;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.AbstractStoreItem;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.List;

final class NewerMessagesLoader extends BackgroundTask {
    public NewerMessagesLoader(GroupTimelineActivity activity, long sinceId) {
    	super();
        this.activity = activity;
        this.sinceId = sinceId;
    }

    final GroupTimelineActivity activity;
    long sinceId;

    @Override
    public final void execute(Bundle param) {
        synchronized (activity.stateLock) {
            // Nothing is loaded while scrolling is disabled.
            if (activity.scrollEnabled) {
                GroupTimelineActivity.disableScroll(activity);
                if (BackgroundService.currentMessageId != null) {
                    Jmessage msg = JmessageDao.findById(BackgroundService.currentMessageId);
                    // The combined id is built from the message's creation time in milliseconds
                    // and its id, the same key combinStore is checked against.
                    String combinId = MessageUtil.buildCombinIdWithSuffix(msg.createdAt.getTimeInMillis(), msg.id);
                    if (activity.combinStore.containsCombin(combinId)) {
                        return;
                    }
                }

                try {
                    sinceId = 0;
                    new GroupMessageRequest(sinceId, 0, activity.groupNum).execute((Bundle) null);
                    List<? extends AbstractStoreItem> newItems;
                    if (sinceId == 0) {
                        newItems = activity.combinStore.listItems();
                    } else {
                        String whereClause = String.format("combin_id>%s", DatabaseUtils.sqlEscapeString(
                                String.valueOf(((MessageStoreItem)activity.messageAdapter.items.get(0)).combinId)));
                        newItems = activity.combinStore.queryItems(whereClause, 25);
                    }

                    // pendingItems is cleared and refilled under its own monitor, so a reader
                    // synchronized on it sees either the old list or the complete new one.
                    synchronized (activity.pendingItems) {
                        activity.pendingItems.clear();
    
                        for (AbstractStoreItem item : newItems) {
                            activity.pendingItems.add((MessageStoreItem)item);
                        }
                    }
                } catch (ErrorCodeException e) {
                    throw e;
                }
            }
        }
    }
}
