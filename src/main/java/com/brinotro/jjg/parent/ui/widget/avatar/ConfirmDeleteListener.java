/*
 * Positive-button handler for the delete confirmation. It reports the request to the panel's
 * callback as an array holding "delete" and the panel's current user id.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        Object[] objects = { "delete", this.listener.panel.userId };
        this.listener.panel.callback.onResult(objects);
    }
}
