/*
 * Play button handler for a recorded voice on the publish message screen. It toggles an existing
 * player or starts playback through the static playRecording.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * Without a path, or with a zero recordTime, there is nothing to play.
 */
final class PublishVoicePlayClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PublishVoicePlayClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if ((this.activity.recordPath == null) || (this.activity.recordTime == 0)) {
			return;
		}

		// An existing player toggles pause and resume. Otherwise playRecording starts fresh.
		if (this.activity.player != null) {
			if (this.activity.player.isPlaying()) {
				this.activity.player.pause();
				// Only the button image changes on pause. The player object stays, ready for the
				// resume branch.
				this.activity.playButton.setImageResource(R.drawable.voice_play_progress_runnable_icon);
			} else {
				this.activity.player.start();
				// Called after start, so startPlayback runs with the player already playing.
				this.activity.startPlayback();
			}
		} else {
			PublishMessageActivity.playRecording(this.activity);
		}
	}
}
