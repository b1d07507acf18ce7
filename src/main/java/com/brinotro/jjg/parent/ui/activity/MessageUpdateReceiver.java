/*
 * Replaces a draft with its stored message in the timeline of the matching group. The draft's old
 * combined id is removed from the adapter items. The new message is then read from combinStore and
 * inserted at its ordered position, unless it is older than the last listed item or is already
 * present. The list is redrawn in each of these cases; a broadcast for another group changes
 * nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.brinotro.jjg.parent.entity.AbstractStoreItem;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

final class MessageUpdateReceiver extends BroadcastReceiver {
    MessageUpdateReceiver(GroupTimelineActivity activity) {
        this.activity = activity;
    }

    final GroupTimelineActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String groupNum = intent.getStringExtra(IntentActions.REPLACED_DRAFT_GROUP_NUM);
        String newCombinId = intent.getStringExtra(IntentActions.REPLACED_DRAFT_COMBIN_ID);
        String oldCombinId = intent.getStringExtra(IntentActions.REPLACED_DRAFT_OLD_COMBIN_ID);
        // 群号不是这就忽略了，至于互不影响
        if (groupNum != null && groupNum.equals(activity.groupNum)) {
            // 第一步：原来临时消息数据要清除
            int oldIndex = MessageUtil.indexOfCombinId(oldCombinId, (ArrayList) activity.messageAdapter.items);

            if (-1 != oldIndex) {
                activity.messageAdapter.items.remove(oldIndex);
            }

            // 第二步：新的插入进去
            if (activity.messageAdapter.items.size() > 0) {
                String lastCombinId = ((MessageStoreItem) activity.messageAdapter.items.get(activity.messageAdapter.items.size() - 1)).combinId;
                // 比列表中最后一条还旧就不插入
                if (newCombinId.compareTo(lastCombinId) < 0) {
                    activity.messageAdapter.notifyDataSetChanged();
                    return ;
                }
            }
            int newIndex = MessageUtil.indexOfCombinId(newCombinId, (ArrayList) activity.messageAdapter.items);

            // 列表中还没有这一条，从数据库中读取
            if (-1 == newIndex) {
                // sqlEscapeString quotes the id, so the filter reads combin_id='...', and the
                // query asks for at most one row.
                String whereClause = String.format("combin_id=%s",
                        DatabaseUtils.sqlEscapeString(String.valueOf(newCombinId)));
                List<? extends AbstractStoreItem> newItems = activity.combinStore.queryItems(whereClause, 1);
                if (null != newItems && newItems.size() == 1) {
                    MessageStoreItem newItem = (MessageStoreItem) newItems.get(0);
                    // insertionIndexOfCombinId gives the position for the new id within the
                    // ordered items.
                    int i = MessageUtil.insertionIndexOfCombinId(newCombinId, (ArrayList) activity.messageAdapter.items);
                    if (null != newItem) {
                        activity.messageAdapter.items.add(i, newItem);
                    }
                }
            }
            activity.messageAdapter.notifyDataSetChanged();
        }
    }
}
