/*
 * Handles a settings reload for ChatSettingActivity. Code 403 keeps a placeholder entry, returns
 * "forbid" as an OK result and closes the screen. Any other code reads the chat again from
 * ChatDao, fills the member panel and redraws the title and views.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

final class ReloadSettingCallback implements ResultCallback {
    final ChatSettingActivity activity;

    ReloadSettingCallback(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 403) {
            // Uses chat.ownerId from the chat loaded earlier, since the 403 branch does not reload
            // it.
            ChatEntryDao.ensurePlaceholderEntry(this.activity.chatId, this.activity.chat.ownerId);
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.String", "forbid");
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else {
            // Non-403 codes, failures included, fall through to this local reload, so the screen
            // shows whatever ChatDao holds.
            this.activity.chat = ChatDao.findChatById(this.activity.chatId);
            // If the chat is gone from storage, the panel keeps its old users, but the title and
            // views are still redrawn.
            if (this.activity.chat != null) {
                // A one-to-one chat shows only the other person, wrapped in a one-item list; any
                // other type shows the full member list.
                if (this.activity.chat.type == Chat.CHAT_SINGLE) {
                    List contacts = new ArrayList();
                    contacts.add(this.activity.chat.getOther());
                    this.activity.memberPanel.setUsers(contacts);
                } else {
                    this.activity.memberPanel.setUsers(this.activity.chat.getMembers());
                }
            }
            this.activity.refreshTitle();
            this.activity.refreshViews();
        }
    }
}
