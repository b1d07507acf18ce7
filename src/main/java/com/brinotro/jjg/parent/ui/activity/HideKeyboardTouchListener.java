/*
 * Hides the soft keyboard on any touch of its view, using the input box's window token.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final JmessageDetailsActivity activity;

    HideKeyboardTouchListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // "input_method" is Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        // isActive guards the hide call, so touches while no input method is active do nothing.
        if (inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        // Returning false lets the view still handle the touch.
        return false;
    }
}
