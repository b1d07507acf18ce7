/*
 * Keeps SignInActivity's email clear icon in step with focus: it shows only when the email field
 * gains focus while holding text, and any other focus change, including losing focus, hides it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class AccountFocusListener implements View.OnFocusChangeListener {
    AccountFocusListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if(flag && this.activity.emailInput.getText().length() != 0) {
            this.activity.emailClearIcon.setVisibility(View.VISIBLE);
            return;
        } else {
            this.activity.emailClearIcon.setVisibility(View.GONE);
            return;
        }
    }

    final SignInActivity activity;
}
