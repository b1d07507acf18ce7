/*
 * Receives the end of a chat load and updates ChatActivity from the status code. On 0 it reloads
 * adapter entries from the last one shown, merges local messages and scrolls to the bottom. 403
 * marks the chat forbidden, and 50000, thrown by ChatLoadTask when no chat id exists, changes
 * nothing. Any other code shows the error view and passes the code on. Pending and sending
 * indicators are cleared in every case.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.Calendar;

final class ChatLoadCallback implements ResultCallback {
    final ChatActivity activity;

    ChatLoadCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int statusCode, ErrorCodeException error, Bundle bundle) {
        Calendar sinceDate = null;
        // When isLoaded is set, this chat's unread count is reset and subtracted from the global
        // unread total. A total of 7 with 3 in this chat leaves 4.
        if (this.activity.isLoaded) {
            this.activity.dismissDialog();
            if (this.activity.chatId != null) {
                Chat chat = ChatDao.findChatById(this.activity.chatId);
                if (chat != null) {
                    int unreadCount = DictionaryDao.getUnreadChats() - chat.unRead;
                    chat.unRead = 0;
                    ChatDao.updateChat(chat);
                    DictionaryDao.setUnreadChats(unreadCount);
                }
            }
        }
        this.activity.setLoadingVisible(false);
        switch (statusCode) {
            case 0:
                this.activity.setErrorVisible(false);
                if (this.activity.messageAdapter != null) {
                    int count = this.activity.messageAdapter.getCount();
                    // Entries are reloaded from the createAt of the last adapter item. With an
                    // empty adapter the since date stays null.
                    if (count > 0) {
                        sinceDate = ((ChatEntry) this.activity.messageAdapter.getItem(count - 1)).createAt;
                    }
                    this.activity.messageAdapter.loadEntries(this.activity.chatId, sinceDate, null);
                    this.activity.messageAdapter.notifyDataSetChanged();
                }
                // refreshLocalMessages runs under activity.lock, the same lock ChatListListener
                // holds while checking isSending.
                synchronized (this.activity.lock) {
                    this.activity.refreshLocalMessages();
                }
                if (this.activity.isLoaded) {
                    // Selecting the last row scrolls to the newest message.
                    this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
                }
                this.activity.finishRefresh();
                this.activity.isForbidden = false;
                break;
            case 403:
                this.activity.isForbidden = true;
                this.activity.updateChatState(false);
                break;
            case 50000:
                break;
            default:
                this.activity.setErrorVisible(true);
                this.activity.sendRequest(statusCode, error, -1);
                this.activity.isForbidden = false;
                break;
        }
        this.activity.clearPendingState();
        this.activity.setSendingVisible(false);
    }
}
