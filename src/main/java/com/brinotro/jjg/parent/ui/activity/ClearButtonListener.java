/*
 * Clears the password field when clicked, but only if it holds text, and then toggles the soft
 * keyboard for that field's window with no show or hide flags. A null or empty text does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ClearButtonListener implements View.OnClickListener {
    ClearButtonListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.passwordInput.getText() != null && this.activity.passwordInput.getText().length() != 0) {
            this.activity.passwordInput.setText("");
            ((InputMethodManager)this.activity.getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.passwordInput.getWindowToken(), 0, 0);
            return;
        }
        return;
    }

    final SignInActivity activity;
}
