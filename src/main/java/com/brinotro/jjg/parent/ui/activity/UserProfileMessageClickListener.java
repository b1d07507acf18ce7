/*
 * Opens a chat with the profiled user directly from the activity. If ChatDao already has a chat
 * with that member, it is opened by its id; otherwise the user's number is passed with the flag
 * true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.Chat;

final class UserProfileMessageClickListener implements View.OnClickListener {
    private final UserProfileActivity activity;
    
    UserProfileMessageClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Chat chat = ChatDao.findChatByMember(activity.user.num);
        if (chat != null) {
            UserProfileActivity.openChat(activity, chat.id, false);
        } else {
            UserProfileActivity.openChat(activity, activity.user.num, true);
        }

    }
}
