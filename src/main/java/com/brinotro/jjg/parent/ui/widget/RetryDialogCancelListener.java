/*
 * Cancel button: dismisses the dialog, then reports result 2 to the handler; the default handler
 * returns at once for 2, leaving the host open.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

final class RetryDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final RetryDialog retryDialog;

    RetryDialogCancelListener(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.retryDialog.resultHandler.handleResult(2);
    }
}
