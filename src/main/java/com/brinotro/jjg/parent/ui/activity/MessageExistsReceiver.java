/*
 * Redraws the timeline list when a broadcast reports an updated message whose combined id is
 * currently among the adapter's items. A missing, empty or unlisted id leaves the list untouched.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;

final class MessageExistsReceiver extends BroadcastReceiver {
    MessageExistsReceiver(GroupTimelineActivity timelineActivity) {
    	super();
        this.activity = timelineActivity;
    }

    final GroupTimelineActivity activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String combinId = intent.getStringExtra(IntentActions.UPDATED_MSG_COMBIN_ID);
        boolean hasExists = false;

        if (combinId != null && combinId.length() > 0) {
            // indexOfCombinId gives -1 when the id is not in the list.
            hasExists = (MessageUtil.indexOfCombinId(combinId, (ArrayList) activity.messageAdapter.items) != -1);
        }

        if (hasExists) {
            activity.messageAdapter.notifyDataSetChanged();
        }
    }
}
