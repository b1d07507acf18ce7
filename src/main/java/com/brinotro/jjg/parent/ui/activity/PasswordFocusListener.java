/*
 * Keeps SignInActivity's password clear icon in step with focus: it shows only when the password
 * field gains focus while holding text, and any other focus change, including losing focus, hides
 * it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {

    PasswordFocusListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if(flag && this.activity.passwordInput.getText().length() != 0) {
            this.activity.passwordClearIcon.setVisibility(View.VISIBLE);
            return;
        } else {
            this.activity.passwordClearIcon.setVisibility(View.GONE);
            return;
        }
    }

    final SignInActivity activity;

}
