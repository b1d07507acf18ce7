/*
 * Ties the publish hint's visibility to an animation: the hint becomes visible when the animation
 * starts and is set to GONE when it ends, so it shows only while the animation runs; repeats
 * change nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.animation.Animation;

 final class ShowHideAnimationListener implements Animation.AnimationListener {
    ShowHideAnimationListener(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.publishHint.setVisibility(android.view.View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.publishHint.setVisibility(android.view.View.VISIBLE);
    }
}
