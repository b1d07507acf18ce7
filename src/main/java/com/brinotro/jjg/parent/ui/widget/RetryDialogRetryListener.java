/*
 * Retry button: dismisses the dialog, starts the host's task display with the sign-out tip, runs
 * the sign-out request through TaskRunner and registers the returned thread with the host.
 * RetryDialogRequestListener handles the outcome.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

final class RetryDialogRetryListener implements android.content.DialogInterface.OnClickListener {
    final RetryDialog retryDialog;

    RetryDialogRetryListener(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.retryDialog.activity.startTask(R.string.dialog_tip_signout, null, false);
        this.retryDialog.activity.addThread(TaskRunner.run(SignRequest
                .signOut(), new RetryDialogRequestListener(this.retryDialog)));
    }
}
