/*
 * Dialog button handler that closes the dialog and then gives focus back to a chosen EditText
 * through SecurityBindActivity.focusInput.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class ClearTextOnClickListener
        implements DialogInterface.OnClickListener {
    final SecurityBindActivity activity;
    /**
     * The field to refocus is fixed at construction, unlike ConfirmClearDialogListener and
     * RetryClearDialogListener, which use __text.
     */
    final EditText text;

    ClearTextOnClickListener(SecurityBindActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SecurityBindActivity.focusInput(this.activity, this.text);
    }
}
