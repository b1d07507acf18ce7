/*
 * Works as push-to-talk: in input state 1, a press stops playback and starts recording, and a
 * release stops recording.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class VoiceTouchListener implements View.OnTouchListener
{
	private final PublishMessageActivity activity;

	VoiceTouchListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		boolean flag = true;
		if (this.activity.inputState == 1) {
			// Actions 0 and 1 are ACTION_DOWN and ACTION_UP, so moves and cancels in state 1 are
			// consumed without effect.
			if (paramMotionEvent.getAction() == 0) {
				this.activity.stopPlayback();
				PublishMessageActivity.startRecording(this.activity);
			} else if (paramMotionEvent.getAction() == 1) {
				this.activity.stopRecording();
			}
		} else {
			// Outside state 1 the touch is not consumed, so the view handles it normally.
			flag = false;
		}
		return flag;
	}
}
