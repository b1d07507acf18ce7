package com.brinotro.jjg.parent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinotro.jjg.parent.request.UnreadRefreshTask;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;
import com.brinotro.kpush.KPushManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs the draft publisher and the push connection while an account is signed in. Intent extra
 * com.brinotro.jjg.parent.Type 2 wakes the publisher for a newly saved draft.
 */
public final class BackgroundService extends Service {

	/** Sent by PublishThread: status 1 started, 2 published, 3 failed, 4 removed, 5 progress. */
	public static final String ACTION_PUBLISH_STATUS = DeviceUtil.getPackageName() + ".PUBLISH_STATUS";
	public static final String EXTRA_MESSAGE_ID = DeviceUtil.getPackageName() + ".MessageId";
	public static final String EXTRA_STATUS = DeviceUtil.getPackageName() + ".Status";
	/** The error code, or the progress for status 5. */
	public static final String EXTRA_ERROR_CODE = DeviceUtil.getPackageName() + ".ErrorCode";

	/** Drafts waiting for PublishThread; it waits on this monitor while there are none. */
	public static final Queue pendingQueue = new LinkedList();

	/** The draft being published, or null. */
	public static volatile String currentMessageId;

	private PublishThread publishThread;
	private PushReceiver pushReceiver;

	@Override
	public final void onCreate() {
		super.onCreate();
		publishThread = new PublishThread();
		publishThread.start();
		pushReceiver = new PushReceiver(this);
		// Below the activities' priority, so an open screen sees a push first.
		registerReceiver(pushReceiver, PushNotificationHelper.createPushFilter(1));
		PushNotificationHelper.registerPushReceiver();
		// The badges' counts of the account the service runs for.
		UnreadRefreshTask.refresh();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("com.brinotro.jjg.parent.Type", 0) == 2) {
			synchronized (pendingQueue) {
				pendingQueue.notifyAll();
			}
		}
		return START_STICKY;
	}

	@Override
	public final void onDestroy() {
		publishThread.interrupt();
		KPushManager.getInstance().stop();
		unregisterReceiver(pushReceiver);
		PushNotificationHelper.cancelNotification();
		super.onDestroy();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
}
