/*
 * Handles the reply to a member load in ChatSettingActivity. On success (code 0) it reloads the
 * chat from ChatDao, fills the member panel and builds the title-bar subtitle. Any other code only
 * closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class MembersLoadCallback implements ResultCallback {
    final ChatSettingActivity activity;

    MembersLoadCallback(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result, ErrorCodeException error, Bundle data) {
        if (result == 0) {
            // The chat is read again by id so the panel shows the stored members after the load.
            this.activity.chat = ChatDao.findChatById(this.activity.chatId);
            this.activity.memberPanel.setUsers(this.activity.chat.getMembers());
            this.activity.dismissDialog();
            // Only multi-person chats get the member count; for example, with 5 members the count
            // 5 is formatted into discussion_subtitle and appended to chat_setting.
            if (this.activity.chat != null && this.activity.chat.type == Chat.CHAT_MULTIPLE) {
                this.activity.subtitle = this.activity.getResources().getString(R.string.chat_setting) +
                    String.format(this.activity.getResources().getString(R.string.discussion_subtitle),
                        this.activity.chat.getMembers().size());
            } else {
                this.activity.subtitle = this.activity.getResources().getString(R.string.chat_setting);
            }
            // The subtitle is kept on the activity as well as shown, so other callbacks can set it
            // again.
            this.activity.titleBar.setSubtitle(this.activity.subtitle);
        } else {
            this.activity.dismissDialog();
        }
    }
}
