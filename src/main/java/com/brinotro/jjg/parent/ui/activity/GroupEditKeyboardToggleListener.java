/*
 * Click handler that focuses the activity's nameEdit field and toggles the soft keyboard for that
 * field's window.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class GroupEditKeyboardToggleListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditKeyboardToggleListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Focus is requested first so the keyboard shown by the toggle types into nameEdit. The
        // window token comes from the same field.
        this.activity.nameEdit.requestFocus();
        ((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.nameEdit.getApplicationWindowToken(), 0, 0);
    }
}
