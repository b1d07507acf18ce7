/*
 * Touch handler for SignInActivity that hides the soft keyboard whenever a touch arrives and the
 * input method is active, using emailInput's window token.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTouchListener
        implements View.OnTouchListener {
    final SignInActivity activity;

    HideKeyboardOnTouchListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.activity.emailInput.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
