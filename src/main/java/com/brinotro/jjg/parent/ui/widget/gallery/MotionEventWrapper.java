/*
 * Wraps a MotionEvent so callers can ask for pointer coordinates by index. create tries the
 * MotionEventWrapperV5 subclass first and falls back to this base class when loading that subclass
 * fails with VerifyError.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.view.MotionEvent;

/**
 * <p>The motion event wrapper for the multitouch api level <
 * {@link android.os.Build.VERSION_CODES#ECLAIR ECLAIR}.</p>
 */

public class MotionEventWrapper {
    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        MotionEventWrapper wrapper;
        try {
            wrapper = new MotionEventWrapperV5(event);
        } catch (VerifyError e) {
            wrapper = new MotionEventWrapper(event);
        }
        return wrapper;
    }

    public final int getAction() {
        return event.getAction();
    }

    public final float getX() {
        return event.getX();
    }

    /**
     * The base class accepts only pointer index 0 or below and returns the single pointer's
     * coordinate whatever index passes, with getY following the same rule.
     */
    public float getX(int pointerIndex) {
        validatePointerIndex(pointerIndex);
        return event.getX();
    }

    public final float getY() {
        return event.getY();
    }

    public float getY(int pointerIndex) {
        validatePointerIndex(pointerIndex);
        return event.getY();
    }

    private static void validatePointerIndex(int pointerIndex) {
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}
