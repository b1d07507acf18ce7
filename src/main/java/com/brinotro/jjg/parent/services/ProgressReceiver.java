/*
 * Turns upload progress broadcasts into publish-status broadcasts, so listeners of the publish
 * status also get progress for the message that is uploading.
 */
package com.brinotro.jjg.parent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.task.BackgroundTask;

final class ProgressReceiver extends BroadcastReceiver {

	final PublishThread owner;

	ProgressReceiver(PublishThread publishThread) {
		owner = publishThread;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BackgroundTask.PROGRESS_ACTION)) {
			final int pct = intent.getIntExtra(BackgroundTask.PROGRESS_EXTRA,
					0);
			// The percentage goes out as status 5 and rides in the error-code extra, tagged with
			// the id of the message being published; a missing extra sends 0.
			PublishThread.broadcastStatus(5,
					BackgroundService.currentMessageId, pct);
		}
	}
}
