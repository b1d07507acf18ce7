/*
 * Updates both sign-in clear icons as the user types, because focus listeners react only when
 * focus changes. Each icon is shown only for the focused field while it holds text.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SignInTextWatcher implements TextWatcher {

    public SignInTextWatcher(SignInActivity activity) {
        // The -1 is overwritten two lines later, so the watcher always compares loginMode against
        // 1.
        lastFocusState = -1;
        this.activity = activity;
        lastFocusState = 1;
    }

    /**
     * The before and after hooks are empty; all the work happens in onTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // clear icons are only updated while the activity is in the matching login mode
        if(lastFocusState != this.activity.loginMode)
            return;
        if(this.activity.emailInput.isFocused() && this.activity.emailInput.getText().length() != 0) {
            this.activity.emailClearIcon.setVisibility(View.VISIBLE);
        } else {
            this.activity.emailClearIcon.setVisibility(View.GONE);
        }
        if(this.activity.passwordInput.isFocused() && this.activity.passwordInput.getText().length() != 0) {
            this.activity.passwordClearIcon.setVisibility(View.VISIBLE);
        } else {
            this.activity.passwordClearIcon.setVisibility(View.GONE);
        }
    }

    final SignInActivity activity;
    private int lastFocusState;

}
