/*
 * Handles the profile save result. It closes the progress dialog and reports a failure through
 * sendRequest. In every case it then finishes with the slide-right animation, so the screen closes
 * even when saving failed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ProfileEditSaveCallback implements ResultCallback {

    final ProfileEditActivity activity;

    ProfileEditSaveCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        this.activity.dismissDialog();
        if (code != 0) {
            this.activity.sendRequest(code, error, -1);
        }
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }
}
