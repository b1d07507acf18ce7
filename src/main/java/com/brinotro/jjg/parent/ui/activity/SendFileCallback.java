/*
 * Handles the result of sending a file. After the dialog is dismissed, 0 loads entries newer than
 * the last shown one, redraws and scrolls to the end. A result of 403 marks the chat forbidden,
 * 404 shows the robot-unfriendly toast, and other codes go to sendRequest with the unknown-error
 * string. updateChatState(true) runs for every result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.Calendar;

final class SendFileCallback implements ResultCallback {
    final ChatActivity activity;

    SendFileCallback(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int what, final ErrorCodeException e,
            final Bundle data) {
        activity.dismissDialog();
        if (what == 0) {
            final int i = activity.messageAdapter.getCount();
            Calendar autoId = null;
            // An empty adapter leaves autoId null, so loadEntries gets no lower bound; with 3
            // items, item 2's createAt is used.
            if (i > 0) {
                autoId = ((ChatEntry) activity.messageAdapter
                        .getItem(i - 1)).createAt;
            }
            activity.messageAdapter.loadEntries(activity.chatId, autoId, null);
            activity.messageAdapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.listView
                    .getCount() - 1);
            activity.isForbidden = false;
        } else if (what == 403) {
            activity.isForbidden = true;
        } else if (what == 404) {
            activity.isForbidden = false;
            activity.toast.showResource(R.string.toast_robot_unfriendly, 1);
        } else {
            activity.isForbidden = false;
            activity.sendRequest(what, e, R.string.toast_unknow_error);
        }
        activity.updateChatState(true);
    }
}
