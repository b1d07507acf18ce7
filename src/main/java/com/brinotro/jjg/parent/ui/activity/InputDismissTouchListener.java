/*
 * Hides the soft keyboard and the keyboard helper panel when a touch on the view ends as a drag
 * rather than a tap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputDismissTouchListener implements View.OnTouchListener {
    /**
     * Y position at ACTION_DOWN; read back at ACTION_UP.
     */
    private int startY;
    final JmessageDetailsActivity activity;

    InputDismissTouchListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN.
            case 0:
                this.startY = ((int) event.getY());
                break;
            // Action 1 is ACTION_UP; other actions, such as moves, fall through untouched.
            case 1:
                // Example: down at y 200 and up at 205 moves 5, a tap, so nothing is hidden; up at
                // 250 moves 50 and hides both.
                if (Math.abs(((int) event.getY()) - this.startY) < 10)
                    return false;
                ((InputMethodManager) activity.inputEdit
                        .getContext().getSystemService("input_method"))
                        .hideSoftInputFromWindow(
                                activity.inputEdit.getWindowToken(), 0);
                // The helper panel is hidden as well as the system keyboard, so neither stays open
                // after the drag.
                activity.keyboardHelper.hide();
        }
        return false;
    }
}
