/*
 * Stops the recording icon's repeating animation at its next repeat once the activity is no longer
 * recording.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener
{
	private final PublishMessageActivity activity;

	PanelAnimationListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
		// The check runs at each repeat, so the animation is cleared at a cycle boundary rather
		// than mid-cycle.
		if (!this.activity.recording) {
			this.activity.recordingIcon.clearAnimation();
		}
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
	}
}
