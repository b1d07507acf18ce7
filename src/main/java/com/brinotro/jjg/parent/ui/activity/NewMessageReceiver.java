/*
 * Records a new-message broadcast on the timeline as a pending insert with its combinId, and
 * inserts it at once only while the activity is running; otherwise the pending flag and id stay
 * set on the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NewMessageReceiver extends BroadcastReceiver {
    NewMessageReceiver(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.pendingInsert = true;
        activity.pendingCombinId = intent.getStringExtra("combinId");

        if (activity.isRunning()) {
        	activity.insertPendingMessage();
        }
    }
}
