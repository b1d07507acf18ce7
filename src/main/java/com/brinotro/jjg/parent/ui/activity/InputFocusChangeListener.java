/*
 * Shows or hides the keyboard for the name field as its focus changes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusChangeListener implements android.view.View.OnFocusChangeListener {

    InputFocusChangeListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
        if (hasFocus) {
            // Flag 2 is SHOW_FORCED, so the keyboard opens even when the request would otherwise
            // be treated as implicit.
            inputmethodmanager.showSoftInput(activity.nameInput, 2);
        } else {
            // Flag 1 is HIDE_IMPLICIT_ONLY, so a keyboard the user opened explicitly stays open.
            inputmethodmanager.hideSoftInputFromWindow(activity.nameInput.getApplicationWindowToken(), 1);
        }
    }

    final CreateGroupActivity activity;
}
