/*
 * Animation set for the message popup: fades in while sliding 30 px in from the right, and fades
 * out while sliding 30 px back right.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.brinotro.jjg.parent.ui.widget.animation.AnimationDirection;
import com.brinotro.jjg.parent.ui.widget.animation.DirectionalAnimationSet;

final class PopupAnimation extends DirectionalAnimationSet {
    
    public PopupAnimation(MessagePopupWindow owner, AnimationDirection direction, long duration){
        super(direction, duration);
        this.owner =  owner ;
    }
    final MessagePopupWindow owner ;

    @Override
    protected final void applyInState() {
        addAnimation(new AlphaAnimation(0, 1));
        // TranslateAnimation values are pixel deltas: x goes from +30 to 0, y stays at 0.
        addAnimation(new TranslateAnimation(30, 0, 0, 0));
    }
    
    @Override
    protected final void applyOutState() {
        addAnimation(new AlphaAnimation(1, 0));
        // The exact reverse of the in state, so the popup leaves the way it came.
        addAnimation(new TranslateAnimation(0, 30, 0, 0));
    }
}
