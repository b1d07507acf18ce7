/*
 * Result handler for the mobile bind step in SecurityBindActivity. After dismissDialog, success
 * shows a toast, stores __textEditor as the profile's mobile through ProfileDao, returns RESULT_OK
 * and finishes. The three codes shared with SecurityBindSendCodeCallback return focus to __text.
 * Codes 20013, 20012 and 20014 return it to __editCode, and any other code goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityBindVerifyCallback
        implements ResultCallback {
    final SecurityBindActivity activity;

    SecurityBindVerifyCallback(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode ==0) {
            Toast.makeText(this.activity, R.string.security_bind_result_toast, Toast.LENGTH_LONG).show();
            // The mobile is stored before finish, so it is saved even though the screen closes
            // right after.
            ProfileDao.setMobile(this.activity.__textEditor);

            Intent intent = new Intent();
            this.activity.setResult(-1, intent);
            this.activity.finish();

        } else if (resultCode == 20010) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text_2, new Object[]{this.activity.__textEditor}), this.activity.__text);
        } else if (resultCode == 20011) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text), this.activity.__text);
        } else if (resultCode == 20009) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_send_code_text_3), this.activity.__text);
        } else if (resultCode == 20013) {
            // From here on, focus goes to __editCode instead of __text.
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_verify_text_2), this.activity.__editCode);
        } else if (resultCode == 20012) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_text_6), this.activity.__editCode);
        } else if (resultCode == 20014) {
            SecurityBindActivity.showMessageFrom(this.activity, this.activity.getString(R.string.security_bind_verify_text), this.activity.__editCode);
        } else {
            this.activity.sendRequest(resultCode, e, -1);
        }
    }
}
