/*
 * Result handler for SecurityActivity's password reset. After dismissDialog, success shows a
 * toast, empties both password fields, sets __mode to 6 and redraws. Failure shows a dialog only
 * while the activity is running, and the error object is not read.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Dialog;
import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class PasswordResetCallback
        implements ResultCallback {
    final SecurityActivity activity;

    PasswordResetCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode ==0) {
            this.activity.toast.showResource(R.string.password_reset_text, 1);
            this.activity.__passwordInput.setText("");
            this.activity.__confirmInput.setText("");
            // The mode is set before refreshUi so the redraw sees the new mode.
            this.activity.__mode = 6;
            this.activity.refreshUi();
            return;
        } else if (this.activity.isRunning()) {
            SafeAlertDialogBuilder builder2 = new SafeAlertDialogBuilder(this.activity);
            builder2.setTitle(R.string.password_reset_title).setPositiveButton(R.string.security_text_10, new RefocusOnClickListener(this));
            Dialog dialog = builder2.show();
            // Outside taps do not close the dialog. Its button hands off to
            // RefocusOnClickListener, which refocuses __passwordInput.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
