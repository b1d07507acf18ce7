/*
 * Fade-and-slide animation for the visitor panel. It supplies the in and out steps to
 * DirectionalAnimationSet, which receives the direction and duration.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.brinotro.jjg.parent.ui.widget.animation.AnimationDirection;
import com.brinotro.jjg.parent.ui.widget.animation.DirectionalAnimationSet;

public final class PanelAnimation extends DirectionalAnimationSet {
    public PanelAnimation(AnimationDirection direction, long duration) {
        super(direction, duration);
    }

    @Override
    protected final void applyInState() {
        addAnimation(new AlphaAnimation(0.0f, 1.0f));
        // Entering fades in while sliding up from 30 pixels below its final place.
        addAnimation(new TranslateAnimation(0.0f, 0.0f, 30.0f, 0.0f));
    }

    @Override
    protected final void applyOutState() {
        addAnimation(new AlphaAnimation(1.0f, 0.0f));
        // Leaving reverses this: it fades out while sliding 30 pixels down.
        addAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, 30.0f));
    }
}
