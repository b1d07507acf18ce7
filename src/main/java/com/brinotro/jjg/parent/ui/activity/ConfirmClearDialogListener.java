/*
 * Dialog button handler for SecurityBindActivity that returns the user to the __text field once
 * its dialog closes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog, then passes inputField to focusInput.
 */
final class ConfirmClearDialogListener
        implements DialogInterface.OnClickListener {
    final SecurityBindActivity activity;

    ConfirmClearDialogListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // It uses the activity's __text rather than a field passed in, so it only ever refocuses
        // that one input.
        SecurityBindActivity.focusInput(this.activity, this.activity.__text);
    }
}
