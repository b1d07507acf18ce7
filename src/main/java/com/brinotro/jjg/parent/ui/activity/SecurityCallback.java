/*
 * Handles a security request's result: after closing the dialog, codes 400 and 403 show an error
 * toast, and 0 switches to the question screen when saved questions exist.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityCallback implements ResultCallback {
    final SecurityActivity activity;

    SecurityCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 400) {
            this.activity.toast.showResource(R.string.security_text_21, 1);
            // Code 400 also empties the account field and refocuses it for a fresh entry.
            this.activity.__accountInput.setText("");
            this.activity.__accountInput.requestFocus();
        } else if (resultCode == 0) {
            // Success with no saved questions only shows a toast and keeps the current mode.
            if (this.activity.__savedQuestions == null || this.activity.__savedQuestions.size() == 0) {
                this.activity.toast.showResource(R.string.security_text_17, 1);
                return;
            }
            SecurityActivity securityActivity = this.activity;
            // __mode is set before refreshUi so the redraw uses mode 4.
            this.activity.__mode = 4;
            securityActivity.refreshUi();
            SecurityActivity.showQuestions(this.activity);
        } else if (resultCode == 403) {
            this.activity.toast.showResource(R.string.security_text_21, 1);
        }
    }
}
