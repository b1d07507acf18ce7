/*
 * Handles the end of a voice download on homework detail, starting by closing the progress dialog.
 * On success it plays the local audio file if it can now be found; otherwise it passes the failure
 * on to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 作业详情：语音播放的回调
 */
final class VoicePlayCallback implements ResultCallback {

	final HomeworkDetailActivity activity;

	VoicePlayCallback(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resCode == 0) {
			try {
				String audioFilePath = activity.helper.findFile(activity.homework.voice);
				// A file that is still missing leaves playback unstarted, and an
				// IllegalStateException from the lookup or playback is caught and ignored.
				if (audioFilePath != null) {
					HomeworkDetailActivity.playVoice(activity, audioFilePath);
				}
			} catch (IllegalStateException e) {
			}
		} else {
			activity.sendRequest(resCode, exception, -1);
		}
	}
}
