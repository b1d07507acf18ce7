/*
 * Handles the result of opening a chat session from homework detail. On success it starts
 * ChatActivity with the chat id that ChatSessionTask stored in playingUrl. On 404 it removes the
 * homework locally, broadcasts the deletion and closes the screen. Any other code shows an
 * open-session failure toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.IntentActions;

/**
 * 作业详情： 打开会话请求完成后的回调
 */
final class ChatOpenCallback implements ResultCallback {

	final HomeworkDetailActivity activity;

	ChatOpenCallback(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resCode == 0) {
			// playingUrl holds the chat id from ChatSessionTask; if the request yielded none, no
			// chat screen is launched.
			if (activity.playingUrl != null) {
				Intent chatIntent = new Intent(activity, ChatActivity.class);
				chatIntent.putExtra("com.brinotro.jjg.parent.String", activity.playingUrl);
				chatIntent.putExtra("com.brinotro.jjg.parent.flag", false);
				activity.launchWithTitleOrPic(chatIntent, activity.subtitle, 0);
			}
		} else if (resCode == 404) {
			activity.toast.showResource(R.string.notice_homework_recall, 1);
			// With no homework loaded, the store type falls back to 0.
			int storeType = activity.homework != null ? activity.homework.storeType : 0;
			HomeworkDao.removeFromStore(activity.homeworkId, storeType);

			// 通过广播通知作业已删除
			Intent deletedHomework = new Intent(IntentActions.DELETED_HOMEWORK);
			deletedHomework.putExtra(IntentActions.DELETED_HOMEWORK_ID, activity.homeworkId);
			JJGApp.appContext.sendBroadcast(deletedHomework);
			activity.finish();
		} else {
			activity.toast.showResource(R.string.notice_fail_open_session, 1);
		}
	}
}
