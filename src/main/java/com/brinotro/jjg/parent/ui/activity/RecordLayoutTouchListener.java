/*
 * Touch handler for the record layout of the message details screen. It returns true for every
 * event without acting on it, so no touch passes on from this view.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch, so no other touch handling runs for this view.
 */
final class RecordLayoutTouchListener implements View.OnTouchListener {
    final JmessageDetailsActivity activity;

    RecordLayoutTouchListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
