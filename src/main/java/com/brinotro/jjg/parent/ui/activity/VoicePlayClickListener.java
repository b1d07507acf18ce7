/*
 * Voice button handler on homework detail with three paths. It downloads the voice when no local
 * file exists, pauses or resumes an existing player, or starts playing the local file.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;

/**
 * HomeworkDetailActivity 播放语音的事件的监听器
 */
final class VoicePlayClickListener implements View.OnClickListener {

	final HomeworkDetailActivity activity;

	VoicePlayClickListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		String voicePath = activity.helper.findFile(activity.homework.voice);
		if (voicePath == null) {
			HomeworkDetailActivity.loadVoice(activity, activity.homework.voice);
		} else if (activity.player != null) {
			// Pausing switches to the play icon and resuming switches to the pause icon, so the
			// icon offers the opposite action.
			if (activity.player.isPlaying()) {
				activity.player.pause();
				activity.voicePlayIcon.setImageResource(R.drawable.img_play_or_play_bk);
			} else {
				activity.player.start();
				activity.voicePlayIcon.setImageResource(R.drawable.img_play_or_pause_bk);
			}
		} else {
			HomeworkDetailActivity.playVoice(activity, voicePath);
		}
	}
}
