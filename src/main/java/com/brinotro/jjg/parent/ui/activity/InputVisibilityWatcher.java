/*
 * Text watcher that keeps SecurityBindActivity's __clearImg in step with the watched text: visible
 * when the text is not blank, gone otherwise. Only onTextChanged acts, and the other two callbacks
 * are empty.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputVisibilityWatcher
        implements TextWatcher {
    final SecurityBindActivity activity;

    InputVisibilityWatcher(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed first, so "  " hides the button while " a" shows it.
        String inputString = s.toString().trim();
        if (inputString != null && inputString.length() != 0) {
            this.activity.__clearImg.setVisibility(View.VISIBLE);
        } else {
            this.activity.__clearImg.setVisibility(View.GONE);
        }
    }
}
