/*
 * Receiver for the unread refresh-done broadcast. It updates the chat session fragment using the
 * result code, exception and type flags carried in the intent; other actions are ignored.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.error.ErrorCodeException;

final class UnreadRefreshReceiver extends BroadcastReceiver {

    final ChatSessionFragment fragment;

    UnreadRefreshReceiver(ChatSessionFragment chatsessionfragment) {
        fragment = chatsessionfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done")) {
            int result = intent.getIntExtra("com.brinotro.jjgdev.unread_protocol.extra_result_code", 0);
            ErrorCodeException exception = (ErrorCodeException) intent
                    .getSerializableExtra("com.brinotro.jjgdev.unread_protocol.extra_result_exception");
            int type = intent.getIntExtra("com.brinotro.jjgdev.unread_protocol.extra_result_type", 0);
            // The result is acted on only when type has bit 1 set or the list is empty. For
            // example, type 2 with five rows skips straight to stopping the pull refresh and
            // hiding loading.
            if ((type & 1) != 0 || fragment.listAdapter.getCount() <= 0) {
                // On success, sessions reload only in uiState 1, and the method returns before the
                // refresh indicators are stopped. A failure is passed to sendRequest and falls
                // through to stop them.
                if (result == 0) {
                    if (fragment.uiState == 1) {
                        fragment.loadSessions();
                    }
                    return;
                }
                fragment.sendRequest(result, exception);
            }
            fragment.listView.onRefreshComplete();
            fragment.loadingView.hide();
        }
    }
}
