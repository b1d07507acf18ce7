/*
 * Focuses the alternate name field and toggles the soft keyboard for its window. "input_method" is
 * the value of Context.INPUT_METHOD_SERVICE.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusNameInputAltClickListener implements android.view.View.OnClickListener {

    FocusNameInputAltClickListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.altNameInput.requestFocus();
        ((InputMethodManager) activity.getSystemService("input_method"))
                .toggleSoftInputFromWindow(activity.altNameInput.getApplicationWindowToken(), 0, 0);
    }

    final CreateGroupActivity activity;
}
