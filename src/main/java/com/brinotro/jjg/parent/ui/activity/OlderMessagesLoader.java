/*
 * Background task that loads the next older page of the timeline. Under stateLock it clears
 * pendingItems and retainedItems, then walks the adapter items from the end to find the oldest
 * message whose itemType is not 1. It asks the server for messages before that message's id
 * prefix, then queues up to 25 stored items older than its combined id in pendingItems.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.database.DatabaseUtils;
import android.os.Bundle;

import com.brinotro.jjg.parent.entity.AbstractStoreItem;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.List;

final class OlderMessagesLoader extends BackgroundTask {
    OlderMessagesLoader(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;

    @Override
    public final void execute(Bundle param) {
        synchronized (activity.stateLock) {
            activity.pendingItems.clear();

            activity.retainedItems.clear();
            long since = 0L;
            String fromCombinId = null;
            // 从列表末尾向前找第一条类型不为1的消息
            for (int i = activity.messageAdapter.items.size() - 1; i >= 0; i--) {
                MessageStoreItem item = (MessageStoreItem) activity.messageAdapter.items.get(i);
                if (item.itemType != 1) {
                    fromCombinId = item.combinId;
                    since = MessageUtil.parseIdPrefix(item.combinId);
                    break;
                } else {
                    activity.retainedItems.add(item);
                }
            }

            // When no such item exists, because the list is empty or holds only type-1 items,
            // nothing is requested.
            if (null == fromCombinId) {
                return;
            }
            
            try {
				new GroupMessageRequest(0, since,
						activity.groupNum).execute((Bundle) null);
				String whereClause = String.format(
						"combin_id<%s", DatabaseUtils.sqlEscapeString(fromCombinId));
				List<? extends AbstractStoreItem> newItems = activity.combinStore.queryItems(
						whereClause, 25);
				if (newItems.size() > 0) {
					final List<MessageStoreItem> pendingItems = activity.pendingItems;
					synchronized (pendingItems) {
						for (AbstractStoreItem item : newItems) {
							MessageStoreItem ms = (MessageStoreItem) item;
							pendingItems.add(ms);
						}
					}
				}
			} catch (ErrorCodeException e) {
				throw e;
			}
        }
    }
}
