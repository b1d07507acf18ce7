/*
 * Handles the profile load. It closes the progress dialog and, whatever the result code, sets the
 * activity's profile to copy() of the stored current profile and shows it. A failed request is
 * still reported after that.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ProfileEditLoadCallback implements ResultCallback {

    final ProfileEditActivity activity;

    ProfileEditLoadCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        this.activity.dismissDialog();
        ProfileEditActivity editActivity = this.activity;
        Profile profile = null;
        if (ProfileDao.getCurrentProfile() != null) {
            profile = ProfileDao.getCurrentProfile().copy();
        } else {
            Toast.makeText(this.activity, R.string.profile_edit_load_toast, Toast.LENGTH_SHORT).show();
            this.activity.finish();
        }
        editActivity.profile = profile;
        if (this.activity.profile != null) {
            this.activity.showProfile();
        }
        // A failure is reported even when a locally stored profile was already shown.
        if (code != 0) {
            this.activity.sendRequest(code, error, -1);
        }
    }
}
