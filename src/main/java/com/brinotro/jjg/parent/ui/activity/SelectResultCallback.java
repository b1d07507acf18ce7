/*
 * Handles the reply to creating a chat or adding members in ContactSelectActivity. On code 0 it
 * either returns pendingId to the caller (mode 2) or opens that chat, and then finishes. Other
 * codes show a failure toast and keep the screen open.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class SelectResultCallback implements ResultCallback {
    final ContactSelectActivity activity;

    SelectResultCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 0) {
            if (this.activity.mode == 2) {
                Intent intent = new Intent();
                // The extra is added even when pendingId is null.
                intent.putExtra("com.brinotro.jjg.parent.String", this.activity.pendingId);
                if (this.activity.pendingId != null) {
                    // A non-null pendingId gives RESULT_OK (-1); a null one gives RESULT_CANCELED
                    // (0).
                    this.activity.setResult(-1, intent);
                } else {
                    this.activity.setResult(0, intent);
                }
            } else {
                // Outside mode 2, pendingId is opened as an existing chat, since the flag is
                // false.
                this.activity.openChat(this.activity.pendingId, false);
            }
            this.activity.finish();
        } else {
            this.activity.toast.showResource(R.string.fail_to_add, 1);
        }
    }
}
