/*
 * Applies a verification result under the activity's __lock: success picks the next mode from
 * __mode and pendingIndex and resets the progress dialog, code 403 reopens progress with the
 * verify text, and other codes show a toast and reopen progress.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityVerifyCallback implements ResultCallback {
    final SecurityActivity activity;

    SecurityVerifyCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        synchronized (this.activity.__lock) {
            this.activity.dismissDialog();
            if (resultCode == 0) {
                // Only mode 6 with pendingIndex 0 goes to mode 0 without questions; for example,
                // mode 6 with pendingIndex 1 goes to mode 1 and shows the questions.
                if (this.activity.__mode != 6 || this.activity.pendingIndex != 0) {
                    this.activity.__mode = 1;
                    this.activity.refreshUi();
                    SecurityActivity.showQuestions(this.activity);
                } else {
                    this.activity.__mode = 0;
                    this.activity.refreshUi();
                }
                this.activity.__progressDialog.reset();
            } else if (resultCode == 403) {
                this.activity.showProgress(R.string.security_verify_text);
            } else {
                this.activity.showToast(R.string.questions_enabled_text, 1);
                this.activity.showProgress(0);
            }
        }
    }
}
