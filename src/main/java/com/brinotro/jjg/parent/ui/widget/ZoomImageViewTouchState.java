/*
 * Holds a ZoomImageView with down and last touch coordinates of a gesture.
 */
package com.brinotro.jjg.parent.ui.widget;

final class ZoomImageViewTouchState {
    final ZoomImageView view;
    float downX;
    float downY;

    float lastX;
    float lastY;

    ZoomImageViewTouchState(ZoomImageView view) {
        this.view = view;
    }

}
