package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the bottom bar visible as its slide-up animation starts.
 */
final class BottomBarShowListener implements Animation.AnimationListener {
	BottomBarShowListener(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	final GroupTimelineActivity activity;
}
