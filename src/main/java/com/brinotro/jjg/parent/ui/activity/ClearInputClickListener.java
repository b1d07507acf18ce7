/*
 * Click handler that empties SecurityBindActivity's __text and asks the input method to show the
 * keyboard for it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ClearInputClickListener
        implements View.OnClickListener {
    final SecurityBindActivity activity;

    ClearInputClickListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty or null text skips both steps, so a click with nothing typed does nothing. Flag
        // 1 is InputMethodManager.SHOW_IMPLICIT.
        if (this.activity.__text.getText() != null && this.activity.__text.getText().length() != 0) {
            this.activity.__text.setText("");
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.__text, 1);
        }
    }
}
