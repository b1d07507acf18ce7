package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Leaves the bottom bar gone once its slide-down animation ends.
 */
final class BottomBarHideListener implements Animation.AnimationListener {
	BottomBarHideListener(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	final GroupTimelineActivity activity;
}
