/*
 * Result handler for a SecurityBindActivity bind request. After dismissDialog, success shows a
 * message on __text when __textEditor equals the profile's email; otherwise it shows a toast,
 * returns RESULT_OK and finishes. A 403 shows another message, and any other code goes to
 * sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityBindResultCallback
        implements ResultCallback {
    final SecurityBindActivity activity;

    SecurityBindResultCallback(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode ==0) {
            if (this.activity.__textEditor.equals(this.activity.__mProfile.email)) {
                SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_result_text), this.activity.__text);
            } else {
                Toast.makeText(this.activity, R.string.security_bind_result_toast, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK, so the caller sees success.
                this.activity.setResult(-1, intent);
                this.activity.finish();
            }
        } else if (resultCode == 403) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_result_text_2), this.activity.__text);
        } else {
            this.activity.sendRequest(resultCode, e, -1);
        }
    }
}
