/*
 * Reports a failed chat-list sync to the contact selection screen. A zero result code does nothing
 * here, and any other code goes to the activity's sendRequest together with the error and -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * Result of syncing the chat list; the request stores the chats itself, so only a failure is
 * reported.
 */
final class ChatSyncCallback implements ResultCallback {
    final ContactSelectActivity activity;

    ChatSyncCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        if (resultCode != 0) {
            // The data bundle is never read, so success leaves the screen as it was.
            this.activity.sendRequest(resultCode, error, -1);
        }
    }
}
