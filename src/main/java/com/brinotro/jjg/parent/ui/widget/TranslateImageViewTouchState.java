package com.brinotro.jjg.parent.ui.widget;

final class TranslateImageViewTouchState {
    final TranslateImageView view;
    /**
     * Pointer position at touch-down, kept apart from the latest position below.
     */
    float downX;
    float downY;

    float lastX;
    float lastY;

    private TranslateImageViewTouchState(TranslateImageView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored.
     */
    TranslateImageViewTouchState(TranslateImageView view, byte unused) {
        this(view);
    }
}
