/*
 * Runnable that puts the cursor at the end of an EditText, focuses it and requests the keyboard.
 * DismissAndFocusListener and RefocusOnClickListener post it 100 ms after closing a dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    final SecurityActivity activity;
    private EditText editText;

    public ShowKeyboardRunnable(SecurityActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        this.editText.setSelection(this.editText.length());
        this.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A null InputMethodManager skips the keyboard request, leaving only the caret and focus
        // change.
        if (imm != null) {
            imm.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
