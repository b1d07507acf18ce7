/*
 * Handles the keyboard's editor action in TextInputDialog's field with the same checks as the
 * positive button. Empty text, fewer than six characters, or any character other than letters,
 * digits and underscore raises an alert whose OK button reopens the dialog. Valid text goes to the
 * callback, then the dialog is dismissed. Every path returns true, so the action is always
 * consumed.
 */
package com.brinotro.jjg.parent.ui.input;

import android.view.KeyEvent;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

class SubmitActionListener implements TextView.OnEditorActionListener {
    final TextInputDialog owner;

    SubmitActionListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
        // Submit only once per key press, ignoring the key-down event.
        if (e != null && e.getAction() == 0) {
            return true;
        }
        boolean isValide = false;
        int errorId = -1;
        if (owner.input.getText() != null) {
            String text = owner.input.getText().toString();
            if (text.length() > 0) {
                if (text.length() < 6) {
                    errorId = R.string.sign_in_text_4;
                } else if (!text.matches("^[A-Za-z0-9_]{6,}$")) {
                    errorId = R.string.sign_in_text_3;
                } else {
                    isValide = true;
                }
            } else {
                errorId = R.string.sign_in_text_5;
            }
        } else {
            errorId = R.string.sign_in_text_5;
        }
        // Unlike the button, the editor action does not dismiss the input dialog, so the alert
        // opens on top of it.
        if (!isValide) {
            (new SafeAlertDialogBuilder(owner.host.getContext()))
                    .setMessage(errorId)
                    .setNeutralButton(R.string.group_profile_ok, new RetryClickListener(owner))
                    .show();
            return true;
        }
        // Only text that passed the checks above reaches onSubmit.
        String text = owner.input.getText().toString();
        if (owner.callback != null) {
            owner.callback.onSubmit(text);
        }
        owner.dialog.dismiss();
        return true;
    }
}
