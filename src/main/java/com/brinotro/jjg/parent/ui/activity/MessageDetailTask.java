/*
 * Background task that reads a stored message and writes its creation time as msg_time and its id
 * as msg_id into the result bundle. It then deletes the message while holding stateLock.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.request.MessageRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class MessageDetailTask extends BackgroundTask {
	MessageDetailTask(GroupTimelineActivity groupTimelineActivity, String s) {
		this.activity = groupTimelineActivity;
		this.msgId = s;
	}

	@Override
	public final void execute(Bundle bundle) {
		Jmessage jmessage = JmessageDao.findById(msgId);
		// The bundle must be non-null; MessageResultCallback reads these same two keys.
		bundle.putLong("msg_time", jmessage.createdAt.getTimeInMillis());
		bundle.putString("msg_id", new String(jmessage.id));
		synchronized (activity.stateLock) {
			MessageRequest.deleteMessage(msgId).execute((Bundle) null);
		}
	}

	final GroupTimelineActivity activity;
	final String msgId;
}
