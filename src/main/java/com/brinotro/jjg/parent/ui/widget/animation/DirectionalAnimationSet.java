/*
 * Animation set whose subclass fills in either the entering or the leaving animation, chosen by
 * direction at construction, and then gets one duration for the whole set.
 */
package com.brinotro.jjg.parent.ui.widget.animation;

import android.view.animation.AnimationSet;

public abstract class DirectionalAnimationSet extends AnimationSet {

    public final AnimationDirection direction;

    public DirectionalAnimationSet(AnimationDirection direction, long duration) {
        super(true);
        this.direction = direction;
        if (this.direction == AnimationDirection.IN) {
            // These run from this constructor, before subclass field initializers, so subclass
            // fields are still unassigned; a null direction calls neither method.
            applyInState();
        } else if (this.direction == AnimationDirection.OUT) {
            applyOutState();
        }
        // Set after the children are added, so AnimationSet pushes this duration down to them.
        setDuration(duration);
    }

    protected abstract void applyInState();

    protected abstract void applyOutState();

}
