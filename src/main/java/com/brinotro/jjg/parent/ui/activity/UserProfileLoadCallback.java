/*
 * After the profile load finishes, it re-reads the user from UserDao and decides which of the
 * send-message button and the deleted banner to show. resultCode is not checked, so the stored
 * user is used either way.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.KTextView;

final class UserProfileLoadCallback implements ResultCallback {
    /**
     * Package-visible so UserProfileChatClickListener can reach the activity.
     */
    final UserProfileActivity activity;

    UserProfileLoadCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.user = UserDao.getUser(activity.userId);
        RelativeLayout messageButton = (RelativeLayout) activity.findViewById(R.id.rl_send_message);
        KTextView deletedBanner = (KTextView) activity.findViewById(R.id.tv_recommend_remove);
        // Your own profile or the jjgTeam view hides both views. A deleted user shows only the
        // banner, and anyone else gets the button wired to open a chat.
        if (activity.user.isSelf() || activity.jjgTeam) {
            messageButton.setVisibility(View.GONE);
            deletedBanner.setVisibility(View.GONE);
        } else if (activity.user.deleted > 0) {
            messageButton.setVisibility(View.GONE);
            deletedBanner.setVisibility(View.VISIBLE);
        } else {
            messageButton.setVisibility(View.VISIBLE);
            deletedBanner.setVisibility(View.GONE);
            messageButton.setOnClickListener(new UserProfileChatClickListener(this));
        }
    }
}
