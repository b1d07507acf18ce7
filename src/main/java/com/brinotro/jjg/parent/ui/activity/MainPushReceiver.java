/*
 * Handles push notification broadcasts while the main activity is running. It ignores other
 * actions, aborted broadcasts and intents without a notification extra. Otherwise it resets the
 * main activity's session and sets the cancel-immediately flag in the result extras.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

final class MainPushReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainPushReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.logDebug("PushReceiver: received");
		if (!PushNotificationHelper.ACTION_PUSH_NOTIFICATION.equals(intent.getAction()) || getAbortBroadcast())
			return;
		// If the activity is not running, it returns here and the result extras are left unset.
		if (!this.activity.isRunning())
			return;
		
		PushNotification n = (PushNotification)intent.getSerializableExtra(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION);
		if (n == null)
			return;
		
		MainActivity.resetSession();
		
		// Tell the ordered broadcast's sender that the notification was handled here
		Bundle b = new Bundle();
		b.putBoolean(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION_CANCEL_IMMEDIATELY, true);
		setResultExtras(b);
	}
}
