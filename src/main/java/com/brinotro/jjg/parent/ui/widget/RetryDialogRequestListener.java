/*
 * Receives the sign-out result: dismisses the host's progress dialog, then passes 1 to the retry
 * dialog's handler for code 0 and 3 for any other code.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class RetryDialogRequestListener implements ResultCallback {
    final RetryDialog retryDialog;

    RetryDialogRequestListener(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }

    
    public final void onResult(int code, ErrorCodeException cee, Bundle bundle) {
        this.retryDialog.activity.dismissDialog();
        if (code == 0) {
            this.retryDialog.resultHandler.handleResult(1);
        } else {
            this.retryDialog.resultHandler.handleResult(3);
        }
    }
}
