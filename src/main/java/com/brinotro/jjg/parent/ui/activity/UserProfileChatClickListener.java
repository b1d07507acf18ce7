/*
 * Opens a chat with the profiled user, reaching the activity through the UserProfileLoadCallback
 * that attached this listener. An existing chat with that member is opened by its id; otherwise
 * the user's number is passed with the flag true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.Chat;

final class UserProfileChatClickListener implements View.OnClickListener {
    private final UserProfileLoadCallback listener;
    
    UserProfileChatClickListener(UserProfileLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        Chat chat = ChatDao.findChatByMember(listener.activity.user.num);
        if (chat != null) {
            UserProfileActivity.openChat(listener.activity, chat.id, false);
        } else {
            UserProfileActivity.openChat(listener.activity, listener.activity.user.num, true);
        }
    }
}
