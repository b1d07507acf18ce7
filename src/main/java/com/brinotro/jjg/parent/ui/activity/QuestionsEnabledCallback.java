/*
 * Result handler for enabling security questions. On success it sets __mode to 6, marks the stored
 * profile with questionsEnabled = 1 and redraws. On failure it only shows a toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class QuestionsEnabledCallback
        implements ResultCallback {
    final SecurityActivity activity;

    QuestionsEnabledCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode ==0) {
            this.activity.__mode = 6;
            // The change is saved through ProfileDao.updateProfile, not only kept on the activity.
            Profile profile = ProfileDao.getCurrentProfile();
            profile.questionsEnabled = 1;
            ProfileDao.updateProfile(profile);
            this.activity.refreshUi();
            return;
        }
        this.activity.toast.showResource(R.string.questions_enabled_text, 1);
    }
}
