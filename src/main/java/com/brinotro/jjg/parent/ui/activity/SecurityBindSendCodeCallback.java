/*
 * Result handler for sending a mobile code in SecurityBindActivity. After dismissDialog, success
 * records the send time and starts the countdown. Codes 20010, 20011 and 20009 each show their own
 * message with focus returned to __text, and any other code goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityBindSendCodeCallback
        implements ResultCallback {
    final SecurityBindActivity activity;

    SecurityBindSendCodeCallback(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode ==0) {
            // The time is stamped before startCountdown, so it is in place when the countdown
            // begins.
            this.activity.__codeSentTime = System.currentTimeMillis();
            this.activity.startCountdown();
        } else if (resultCode == 20010) {
            // Only this message is formatted, and it fills in the current __textEditor value.
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text_2, new Object[]{this.activity.__textEditor}), this.activity.__text);
        } else if (resultCode == 20011) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text), this.activity.__text);
        } else if (resultCode == 20009) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text_3), this.activity.__text);
        } else {
            this.activity.sendRequest(resultCode, e, -1);
        }
    }
}
