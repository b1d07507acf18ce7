/*
 * Counts down voice playback once a second, showing the remaining seconds and reposting the
 * activity's progressUpdater until none remain.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.R;

final class VoicePlayProgressRunnable implements Runnable
{
	private final PublishMessageActivity activity;

	VoicePlayProgressRunnable(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void run() {
		if (this.activity.player != null) {
			// Integer division rounds down, so 2500 ms left shows 2, and anything under 1000 ms
			// counts as 0, which resets the play icon and shows the recorded length.
			int remains = (this.activity.player.getDuration() - this.activity.player.getCurrentPosition()) / 1000;
			if (remains == 0) {
				this.activity.playButton.setImageResource(R.drawable.voice_play_progress_runnable_icon);
				this.activity.durationText.setText(String.valueOf(this.activity.recordTime + "''"));
			} else {
				this.activity.durationText.setText(String.valueOf(remains + "''"));
				this.activity.handler.postDelayed(this.activity.progressUpdater, 1000L);
			}
		}
	}
}
