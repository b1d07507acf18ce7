/*
 * Applies the result of loading one message on the message details screen. Success reloads the
 * message by messageId from JmessageDao. It then rebuilds the message view, its comments and the
 * rest of the screen in that order. 404 deletes the local copy and closes the screen with a result
 * the caller can read.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * Handles the message load result by code: 403 toasts, 0 rebinds, 404 finishes, anything else goes
 * to sendRequest.
 */
final class MessageLoadResultCallback implements ResultCallback {
    final JmessageDetailsActivity activity;

    MessageLoadResultCallback(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException ex, Bundle data) {
        if (resultCode == 403) {
            // 403 only shows the toast. The screen stays open and the message is not reloaded.
            activity.toast.showResource(R.string.message_load_result_text, 1);
        } else if (resultCode == 0) {
            // Read back from storage, not from the bundle, so the views show the stored copy.
            activity.message = JmessageDao.findById(activity.messageId);
            activity.bindMessageView();
            activity.bindComments(activity.message);
            activity.refreshView();
        } else if (resultCode == 404) {
            // Returns RESULT_OK with the flag, then closes. The message id and its creation time
            // in milliseconds are added only when the message was stored.
            activity.deleteLocalMessage();
            Intent intent2 = new Intent();
            intent2.putExtra("com.brinotro.jjg.parent.flag", true);
            if (activity.message != null) {
                intent2.putExtra("com.brinotro.jjg.parent.String",
                        activity.message.id);
                intent2.putExtra("com.brinotro.jjg.parent.Int",
                        activity.message.createdAt.getTimeInMillis());
            }
            activity.setResult(-1, intent2);
            // finish runs after setResult, so the flag and ids reach the caller.
            activity.finish();
        } else {
            activity.sendRequest(resultCode, ex, -1);
        }
    }

}
