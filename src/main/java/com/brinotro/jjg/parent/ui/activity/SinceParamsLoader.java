/*
 * Background task that works out the starting point for a timeline fetch and writes it into the
 * task Bundle as since and is_mainload. If the adapter already shows items, since is the id prefix
 * of the first item. Otherwise, cached store items are queued in pendingItems, the first cached
 * item supplies since, and is_mainload is true. With neither, since stays 0 and is_mainload is
 * false.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.entity.AbstractStoreItem;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.List;

final class SinceParamsLoader extends BackgroundTask {
    SinceParamsLoader(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;
    @Override
    public final void execute(Bundle param) {
    	long sinceId = 0;
    	boolean isFirstLoad = false;
        synchronized (activity.stateLock) {
        	List<MessageStoreItem> items = activity.messageAdapter.items;
            if (items != null && items.size() > 0) {
                // 取现有数据集中第一个条id
                sinceId = MessageUtil.parseIdPrefix(items.get(0).combinId);
            } else {
                // 查看数据库中是否有缓存的消息, 如果有先放入待显示列表
            	List<? extends AbstractStoreItem> cachedItems = activity.combinStore.listItems();
                if (cachedItems != null && cachedItems.size() != 0) {
                    synchronized (activity.pendingItems) {
                        for (AbstractStoreItem item : cachedItems) {
                        	activity.pendingItems.add((MessageStoreItem)item);
                        }
                    }
                    // 以缓存中第一条的id作为since
                    sinceId = MessageUtil.parseIdPrefix(((AbstractStoreItem)cachedItems.get(0)).combinId);
                    isFirstLoad = true;
                } else {
                    isFirstLoad = false;
                }
            }
            // The Bundle is written while stateLock is still held and must not be null.
            param.putLong("since", sinceId);
            param.putBoolean("is_mainload", isFirstLoad);
        }
    }
}
