/*
 * Drives pull-to-refresh for older chat history. onStart asks ChatActivity to load entries older
 * than the first one in the adapter, and onStop ends the refresh state.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.ui.widget.ActionCallback;

import java.util.Calendar;

final class ChatListListener implements ActionCallback {
    final ChatActivity activity;

    ChatListListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void onStart() {
        // No history is loaded while a message is being sent. isSending is read under
        // activity.lock.
        synchronized (activity.lock) {
            if (activity.isSending) {
                return;
            }
        }
        // When the adapter is missing or its first item is null, a null cutoff is passed to
        // loadHistory.
        Calendar cutoffDate = null;
        if (activity.messageAdapter != null) {
            ChatEntry oldestEntry = (ChatEntry) activity.messageAdapter.getItem(0);
            if (oldestEntry != null) {
                cutoffDate = oldestEntry.createAt;
            }
        }
        activity.loadHistory(cutoffDate);
    }

    @Override
    public final void onStop() {
        activity.finishRefresh();
    }
}
