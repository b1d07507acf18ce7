/*
 * Two directions that DirectionalAnimationSet uses to choose which state its subclass builds.
 */
package com.brinotro.jjg.parent.ui.widget.animation;

public enum AnimationDirection {
    IN, OUT
}
