/*
 * Focuses the main name field and toggles the soft keyboard for its window, with no show or hide
 * flags set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusNameInputClickListener implements android.view.View.OnClickListener {

    FocusNameInputClickListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.nameInput.requestFocus();
        ((InputMethodManager) activity.getSystemService("input_method"))
                .toggleSoftInputFromWindow(activity.nameInput.getApplicationWindowToken(), 0, 0);
    }

    final CreateGroupActivity activity;
}
