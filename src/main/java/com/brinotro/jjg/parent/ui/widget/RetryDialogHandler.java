/*
 * Default result handler for RetryDialog. Result 2 returns at once; 3 shows a long failure toast;
 * 1 restarts SplashActivity with a boolean flag and the optional extra string. After 1, 3 or any
 * other code the host activity is finished.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Intent;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.activity.SplashActivity;

final class RetryDialogHandler implements RetryResultHandler {
    final RetryDialog retryDialog;

    RetryDialogHandler(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }
    
    public final void handleResult(int result) {
        switch (result) {
            case 2:
                return;
            case 3:
                this.retryDialog.activity.showToast(
                        R.string.retry_dialog_failed_tip, Toast.LENGTH_LONG);
                break;
            case 1:
                Intent loadIntent = new Intent(JJGApp.appContext, SplashActivity.class);
                loadIntent.putExtra("com.brinotro.jjg.parent.flag", true);
                // Added only when non-empty, so null and an empty extra both send no string.
                if (this.retryDialog.extra != null && this.retryDialog.extra.length() > 0) {
                    loadIntent.putExtra("com.brinotro.jjg.parent.String", this.retryDialog.extra);
                }
                // CLEAR_TOP brings an existing SplashActivity in the task forward and clears the
                // activities above it.
                loadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.retryDialog.activity.startActivity2(loadIntent, true);
                break;
        }
        this.retryDialog.activity.finish();
    }
}
