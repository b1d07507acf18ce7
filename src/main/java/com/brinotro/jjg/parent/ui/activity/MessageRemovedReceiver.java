package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.util.IntentActions;

final class MessageRemovedReceiver extends BroadcastReceiver {

    MessageRemovedReceiver(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;
    @Override
    public final void onReceive(Context context, Intent intent) {
        String combinId = intent.getStringExtra(IntentActions.DELETED_MSG_COMBIN_ID);
        // Null or empty ids are ignored. Any other id is passed to removeMessage without first
        // checking that it is shown.
        if(combinId != null && combinId.length() > 0){
        	activity.removeMessage(combinId);
        }
    }
}
