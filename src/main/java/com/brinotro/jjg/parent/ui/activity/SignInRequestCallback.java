/*
 * Completes the profile update sent from the first sign-in guide. The progress dialog closes first
 * in either outcome; success then shows a confirmation toast, while a failing status goes to the
 * activity's error reporting with update_profile_fail as its message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SignInRequestCallback implements ResultCallback {
	SignInRequestCallback(GuideFirstSignInActivity guideFirstSignInActivity) {
        this.activity = guideFirstSignInActivity;
    }

	final GuideFirstSignInActivity activity;
	
	
    @Override
    public final void onResult(int status, ErrorCodeException taskError, Bundle param) {
        activity.dismissDialog();

        // Only status 0 counts as success.
        if (status == 0) {
        	activity.toast.showResource(R.string.update_profile_done, 0);

        	// On success the edited profile takes the stored profile's new icon and the avatar is
        	// refreshed. A failure reports update_profile_fail.
        	activity.profile.icon = ProfileDao.getCurrentProfile().icon;
        	activity.refreshAvatar();
        } else {
        	activity.sendRequest(status, taskError, R.string.update_profile_fail);
        }
    }
}
