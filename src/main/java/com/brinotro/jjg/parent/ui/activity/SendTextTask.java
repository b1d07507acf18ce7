/*
 * Sends the text now in the chat input, with the resolver's place when the current profile has lbs
 * set, then lists entries newer than the latest local one. For a team-source chat, the created
 * chat id replaces chatId, the chat is reloaded, and isSingleChat is set from a comparison with
 * Chat.CHAT_SINGLE.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.text.Editable;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.LocationResolver;

import java.util.Calendar;

final class SendTextTask extends BackgroundTask {
    final ChatActivity activity;

    SendTextTask(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(final Bundle data) {
        final Profile profile = ProfileDao.getCurrentProfile();
        String place = null;
        if (profile != null && profile.lbs) {
            place = LocationResolver.getInstance().place;
        }
        final Editable editable = activity.inputEditText.getText();
        assert editable != null;
        // The text is read at send time and not trimmed, so whatever the box holds, an empty
        // string included, goes to sendMessage.
        final String rawText = editable.toString();
        final ChatRequest chatRequest = ChatRequest.sendMessage(activity.chatId, rawText,
                place, activity.isTeam,
                activity.isSingleChat, activity.otherUserId);
        chatRequest.execute(null);
        if (activity.isTeamSource) {
            activity.chatId = chatRequest.getCreatedChatId();
            if (activity.chatId != null) {
                activity.chat = ChatDao.findChatById(activity.chatId);
                activity.isSingleChat = (activity.chat.type == Chat.CHAT_SINGLE);
            }
            // Clearing the flag after the first send means later sends reuse the chat id obtained
            // here instead of creating another chat.
            activity.isTeamSource = false;
        }

        final ChatEntry latestEntry = ChatEntryDao.findLatestEntry(activity.chatId);
        Calendar startAutoId = null;
        if (latestEntry != null) {
            startAutoId = latestEntry.createAt;
        }

        ChatRequest.listEntries(activity.chatId, startAutoId, null, false).execute(null);
    }
}
