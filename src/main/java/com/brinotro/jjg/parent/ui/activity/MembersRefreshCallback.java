/*
 * After a member refresh in ChatSettingActivity, it closes the dialog and shows one user in the
 * member panel. On code 0 that user is reloaded from UserDao by userId; otherwise the earlier
 * activity.user is shown. It then redraws the views and the subtitle.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

final class MembersRefreshCallback implements ResultCallback {
    final ChatSettingActivity activity;

    MembersRefreshCallback(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();

        // A fresh one-item list is built on each call, so the panel never holds users from an
        // earlier call.
        List users = new ArrayList();
        if (resultCode == 0) {
            this.activity.user = UserDao.getUser(this.activity.userId);
        }
        users.add(this.activity.user);
        this.activity.memberPanel.setUsers(users);
        this.activity.refreshViews();
        this.activity.titleBar.setSubtitle(this.activity.subtitle);
    }
}
