/*
 * Handles a reset request's result: after closing the dialog, success moves the screen to mode 5
 * and redraws it, and any other code shows the reset error toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityResetCallback implements ResultCallback {
    final SecurityActivity activity;

    SecurityResetCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 0) {
            this.activity.__mode = 5;
            this.activity.refreshUi();
            return;
        }
        this.activity.toast.showResource(R.string.security_reset_text, 1);
    }
}
