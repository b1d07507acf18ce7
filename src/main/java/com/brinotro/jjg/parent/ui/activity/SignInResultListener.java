/*
 * Acts on the sign-in result in SignInActivity. Success clears the file server configuration,
 * moves on to the next screen unless extraFlag is set, and finishes the activity. Each failure
 * code gets its own handling, and every outcome ends by dismissing the activity's dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class SignInResultListener implements ResultCallback {

    SignInResultListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errCode, ErrorCodeException exception, Bundle bundle) {
        if(errCode == 0) {
            JJGApp.clearFileServerConfig();
            // With extraFlag set no screen is started, so the activity only finishes.
            if(this.activity.extraFlag) {
                this.activity.finish();
            } else {
                // A requested target screen receives the stored extras. Otherwise MainActivity
                // opens with FLAG_ACTIVITY_CLEAR_TOP.
                if(this.activity.targetIntent != null) {
                    // The copy constructor keeps the stored targetIntent unchanged when the extras
                    // are added.
                    Intent intent = new Intent(this.activity.targetIntent);
                    intent.putExtras(this.activity.extrasBundle);
                    this.activity.startActivity2(intent, true);
                } else {
                    Intent intent = new Intent(this.activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity2(intent, true);
                }
            }
            this.activity.finish();
        } else
        if(errCode == 50000) {
            // Code 50000 only clears the current account; no message is shown here.
            AccountDao.clearCurrentAccount();
        } else
        if(errCode == 401) {
            // Dialogs are built only while the activity is running; otherwise codes 401 and 20007
            // show nothing.
            if(this.activity.isRunning())
                (new SafeAlertDialogBuilder(this.activity)).setTitle(R.string.sign_in_title).setMessage(R.string.sign_in_result_message).setNeutralButton(R.string.group_profile_ok, new RetryDialogClickListener(this)).show();
        } else
        if(errCode == 403) {
            this.activity.toast.showResource(R.string.sign_in_result_text_2, 1);
        } else
        if(errCode == 20007) {
            if(this.activity.isRunning()) {
                // For code 20007 the message is filled with the current profile's name, and its
                // button opens MainActivity.
                Profile profile = ProfileDao.getCurrentProfile();
                (new SafeAlertDialogBuilder(this.activity)).setTitle(R.string.sign_in_title).setMessage(this.activity.getString(R.string.sign_in_result_text, new Object[] {
                    profile.name
                })).setNeutralButton(R.string.group_profile_ok, new GoMainDialogClickListener(this)).show();
            }
        } else {
            // Any other code goes to sendRequest, with -1 as the third argument.
            this.activity.sendRequest(errCode, exception, -1);
        }
        this.activity.dismissDialog();
    }

    final SignInActivity activity;

}
