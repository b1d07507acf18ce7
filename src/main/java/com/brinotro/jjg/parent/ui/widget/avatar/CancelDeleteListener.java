/*
 * Negative-button handler for the delete confirmation dialog. It takes no action, so the message
 * is left as it is.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
    }
}
