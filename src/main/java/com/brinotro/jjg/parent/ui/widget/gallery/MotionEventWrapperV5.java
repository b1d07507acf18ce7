/*
 * Multitouch subclass of MotionEventWrapper that reads the coordinates of any pointer index
 * straight from the wrapped event through MotionEvent.getX(int) and getY(int).
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.view.MotionEvent;

/**
 * Motion event wrapper for the multitouch API (ECLAIR and later): every pointer can be read.
 */
public class MotionEventWrapperV5 extends MotionEventWrapper {

    protected MotionEventWrapperV5(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        // pointerIndex must be below the event's pointer count, or MotionEvent throws.
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
