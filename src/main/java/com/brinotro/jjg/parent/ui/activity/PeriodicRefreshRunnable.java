package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.LogUtil;

/**
 * Self-rescheduling task on ChatActivity's uiHandler that refreshes the chat every 15 seconds. The
 * loop stops as soon as refreshDoodle returns true.
 */
final class PeriodicRefreshRunnable implements Runnable {
    final ChatActivity activity;

    PeriodicRefreshRunnable(ChatActivity paramChatActivity) {
        this.activity = paramChatActivity;
    }

    @Override
    public final void run() {
        if (!activity.refreshDoodle()) {
            // While isInputBusy is true, that round skips refreshChat, but the task is still
            // posted again.
            if (!activity.isInputBusy()) {
                activity.refreshChat();
            }
            // 15 * 1000 ms is 15 seconds; reposting this same object keeps one chain going.
            activity.uiHandler.postDelayed(this, 15 * 1000);
        } else {
            LogUtil.logDebug("RefreshCmsgRunnable failed to refresh doodle");
        }
    }
}
