/*
 * Stops the publish spinner's animation at its next repeat once the activity's hintShown flag is
 * set, which TimelineRequestCallback does after a load; start and end events are ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {
    ClearAnimationListener(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;
    
    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        if (activity.hintShown) {
        	activity.publishSpinner.clearAnimation();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
