/*
 * Click handler in SignInActivity that empties a non-empty emailInput and toggles the soft
 * keyboard. An empty or null field makes the click do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ToggleKeyboardClickListener
        implements View.OnClickListener {
    final SignInActivity activity;

    ToggleKeyboardClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.emailInput.getText() != null && this.activity.emailInput.getText().length() != 0) {
                // After clearing, the toggle shows the keyboard if it is hidden and hides it if it
                // is shown.
                this.activity.emailInput.setText("");
                ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(this.activity.emailInput.getWindowToken(), 0, 0);
        }
    }
}
