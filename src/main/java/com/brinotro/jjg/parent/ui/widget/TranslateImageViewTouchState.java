/*
 * Holds a ZoomImageView with the down and last touch coordinates of a gesture.
 */
package com.brinotro.jjg.parent.ui.widget;

final class TranslateImageViewTouchState {
    final ZoomImageView view;
    float downX;
    float downY;

    float lastX;
    float lastY;

    TranslateImageViewTouchState(ZoomImageView view) {
        this.view = view;
    }

}
