/*
 * Handles the result of a message delete on the details screen. Result 0 rebinds the message view
 * and its comments. Result 404 deletes the local message, returns its id and creation time to the
 * caller with the flag set, shows a toast and finishes. Any other code goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MessageDeleteCallback implements ResultCallback {
    final JmessageDetailsActivity activity;

    MessageDeleteCallback(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, ErrorCodeException ex, Bundle data) {
        // The dialog is dismissed before any branch, so it closes on every result.
        activity.dismissDialog();
        if (resultCode == 0) {
            activity.bindMessageView();
            activity.bindComments(activity.message);
            return;
        }
        if (resultCode == 404) {
            activity.deleteLocalMessage();
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.flag", true);
            // With a null message the caller gets only the flag, without id or time.
            if (activity.message != null) {
                intent.putExtra("com.brinotro.jjg.parent.String",
                        activity.message.id);
                intent.putExtra("com.brinotro.jjg.parent.Int",
                        activity.message.createdAt.getTimeInMillis());
            }
            activity.setResult(-1, intent);
            // The toast is shown before finish, so it stays visible after the screen closes.
            activity.showToast(R.string.message_delete_toast, 1);
            activity.finish();
        } else {
            activity.sendRequest(resultCode, ex, -1);
        }
    }
}
