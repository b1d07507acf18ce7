/*
 * Click handler that asks the input method to show the keyboard for SecurityBindActivity's __text.
 * It does not move focus or change the text.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardOnClickListener
        implements View.OnClickListener {
    final SecurityBindActivity activity;

    ShowKeyboardOnClickListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.__text, 1);
    }
}
