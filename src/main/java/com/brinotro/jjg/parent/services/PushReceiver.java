/*
 * Shows push notifications that arrive as broadcasts, skipping a notification equal to the one
 * just shown, and cancels the notification when the broadcast's result extras ask for it.
 */
package com.brinotro.jjg.parent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

final class PushReceiver extends BroadcastReceiver {

	final BackgroundService service;

	/**
	 * Only the last notification is compared, so the sequence A, B, A shows A twice; the check
	 * uses PushNotification.equals.
	 */
	private PushNotification lastNotification;

	PushReceiver(BackgroundService bgService) {
		service = bgService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.logDebug("PushReceiver: received");
		if (PushNotificationHelper.ACTION_PUSH_NOTIFICATION.equals(intent
				.getAction()) && !this.getAbortBroadcast()) {
			PushNotification n = (PushNotification) intent
					.getSerializableExtra(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION);
			// the same push delivered again is not shown twice
			if (!n.equals(lastNotification)) {
				PushNotificationHelper.showPushNotification(n);
				lastNotification = n;
			}
			// With true, a missing result bundle is created empty, so an absent cancel flag reads
			// as false.
			Bundle extras = getResultExtras(true);
			if (extras
					.getBoolean(
							PushNotificationHelper.EXTRA_PUSH_NOTIFICATION_CANCEL_IMMEDIATELY,
							false)) {
				PushNotificationHelper.cancelNotification();
			}
		}
	}

}
