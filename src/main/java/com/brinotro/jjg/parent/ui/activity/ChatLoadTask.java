/*
 * Background half of a chat load. For a team chat without an id, it first requests the user's
 * chats and takes the created chat id from that request. It then requests the entries; when
 * isLoaded is false and a local entry exists, it asks only for entries after the latest stored
 * one.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

import java.util.Calendar;

final class ChatLoadTask extends BackgroundTask {
    final ChatActivity activity;

    ChatLoadTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle bundle) {
        ChatEntry latestEntry = null;
        Calendar sinceDate = null;
        if (this.activity.isTeam && this.activity.chatId == null) {
            ChatRequest chatRequest = ChatRequest.listUserChats(this.activity.otherUserId, this.activity.isTeam);
            chatRequest.execute(null);
            this.activity.chatId = chatRequest.getCreatedChatId();
        }
        // With no chat id nothing can be fetched. Code 50000 is the one ChatLoadCallback passes
        // over without showing an error.
        if (this.activity.chatId == null) {
            throw new ErrorCodeException(50000);
        }
        // The assignment inside the condition runs only when isLoaded is false. Otherwise
        // sinceDate stays null.
        if (!this.activity.isLoaded && (latestEntry = ChatEntryDao.findLatestEntry(this.activity.chatId)) != null) {
            sinceDate = latestEntry.createAt;
        }
        ChatRequest.listEntries(this.activity.chatId, sinceDate, null, this.activity.isLoaded).execute(null);
    }
}
