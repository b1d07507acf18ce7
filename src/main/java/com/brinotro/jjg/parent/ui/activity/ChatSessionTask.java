/*
 * Background work that asks for the chat id between the current homework and a peer user. It
 * leaves that id in the activity's playingUrl, where ChatOpenCallback reads it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * 作业详情：后台请求与 peerId 的会话 id
 */
final class ChatSessionTask extends BackgroundTask {

	final HomeworkDetailActivity activity;
	final String peerId;

	ChatSessionTask(HomeworkDetailActivity activity, String userId) {
		this.activity = activity;
		peerId = userId;
	}

	public final void execute(Bundle inParams) {
		HomeworkRequest request = HomeworkRequest.byChat(activity.homework.id, peerId);
		request.execute(null);
		// The request runs synchronously, so the id is read only after execute returns.
		activity.playingUrl = request.getChatId();
	}
}
