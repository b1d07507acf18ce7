/*
 * Calls onDismissRequested with true on every touch event its view receives.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
    final JmessageDetailsActivity activity;

    DismissTouchListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.onDismissRequested(true);
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
