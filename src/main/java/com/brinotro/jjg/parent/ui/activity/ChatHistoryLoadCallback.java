/*
 * Handles the result of loading older chat history. A result of 0 reloads entries bounded by the
 * first shown item's createAt, redraws, refreshes local messages and clears isForbidden. A result
 * of 403 sets isForbidden; other codes clear it and go to sendRequest. Every outcome ends with
 * updateChatState(false) and finishRefresh, so the refresh also finishes after a failure.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.Calendar;

final class ChatHistoryLoadCallback implements ResultCallback {
    final ChatActivity activity;

    ChatHistoryLoadCallback(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int what, final ErrorCodeException e, final Bundle data) {
        activity.dismissDialog();

        if (what == 0) {
            // With no first item, autoId stays null and loadEntries gets no bound.
            Calendar autoId = null;
            ChatEntry entry = (ChatEntry) activity.messageAdapter.getItem(0);
            if (entry != null) {
                autoId = entry.createAt;
            }
            if (autoId != null) {
                activity.messageAdapter.loadEntries(activity.chatId, null, autoId);
            } else {
                activity.messageAdapter.loadEntries(activity.chatId, null, null);
            }
            activity.messageAdapter.notifyDataSetChanged();
            // Holding activity.lock keeps this refresh from overlapping other code that locks the
            // same object.
            synchronized (activity.lock) {
                activity.refreshLocalMessages();
            }
            activity.isForbidden = false;

        } else if (what == 403) {
            activity.isForbidden = true;
        } else {
            activity.isForbidden = false;
            activity.sendRequest(what, e, -1);
        }
        activity.updateChatState(false);
        activity.finishRefresh();
    }
}
