package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * Order matters: the timer is cancelled and the recorder stopped before it is released.
 */
final class VoiceStopTask extends BackgroundTask
{
	private final PublishMessageActivity activity;

	VoiceStopTask(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void execute(Bundle paramBundle) {
		this.activity.recordTimer.cancel();
		try {
			this.activity.recorder.stop();
		} finally {
			PublishMessageActivity.releaseRecorder(this.activity);
		}
	}
}
