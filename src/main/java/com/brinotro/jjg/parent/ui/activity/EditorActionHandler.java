/*
 * Editor-action handler for a SecurityActivity field that moves focus to a next EditText or, when
 * none was given, hides the keyboard. It consumes every action by returning true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class EditorActionHandler
        implements TextView.OnEditorActionListener {
    final SecurityActivity activity;
    private EditText editText;

    public EditorActionHandler(SecurityActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // A null event, or any event other than ACTION_DOWN, triggers the step. A hardware key's
        // down event is consumed without action, so one press acts once, on release.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            if (this.editText != null) {
                this.editText.requestFocus();
            } else {
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
        return true;
    }
}
