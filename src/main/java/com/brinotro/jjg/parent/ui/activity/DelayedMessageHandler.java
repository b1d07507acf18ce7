/*
 * Handler that drives SecurityBindActivity's countdown. Each message with what == 1 calls
 * tickCountdown, and any other message falls through to Handler's default, which does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Handler;
import android.os.Message;

final class DelayedMessageHandler extends Handler {
    final SecurityBindActivity activity;

    DelayedMessageHandler(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            SecurityBindActivity.tickCountdown(this.activity);
        } else {
            super.handleMessage(message);
        }
    }
}
