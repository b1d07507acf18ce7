/*
 * Positive-button handler for TextInputDialog that validates the entered text before handing it to
 * the submit callback. Valid text has at least six characters, all letters, digits or underscores.
 * Otherwise an alert names the problem, and its OK button reopens the input dialog through
 * RetryClickListener. SubmitActionListener runs the same checks for the keyboard's action key.
 */
package com.brinotro.jjg.parent.ui.input;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TextInputDialog owner;

    ConfirmClickListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isValide = false;
        int errorId = -1;
        if (owner.input.getText() != null) {
            String text = owner.input.getText().toString();
            if (text.length() > 0) {
                // Length is checked before the pattern so short text gets its own message: "abc"
                // gives sign_in_text_4, "abc-def" fails the pattern and gives sign_in_text_3, and
                // "abc_123" passes.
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
        // AlertDialog buttons dismiss the input dialog when clicked, which is why the retry button
        // has to show it again.
        if (!isValide) {
            (new SafeAlertDialogBuilder(owner.host.getContext()))
                    .setMessage(errorId)
                    .setNeutralButton(R.string.group_profile_ok, new RetryClickListener(owner))
                    .show();
            return;
        }
        String text = owner.input.getText().toString();
        if (owner.callback != null) {
            owner.callback.onSubmit(text);
        }
        owner.dialog.dismiss();
    }
}
