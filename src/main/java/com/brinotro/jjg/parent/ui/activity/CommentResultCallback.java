/*
 * Receives the outcome of a comment send on the message details screen and updates the screen.
 * Result 0 rebinds the comments, clears the input box, scrolls to the newest row and refreshes the
 * view. Result 404 deletes the local message and hands the caller its id and creation time before
 * finishing. Result 403 shows a toast, and every other code goes to sendRequest with the
 * exception.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * Handles the comment send result. The dismissal and the pending-action and sending resets run on
 * every path.
 */
final class CommentResultCallback implements ResultCallback {
    final JmessageDetailsActivity activity;

    CommentResultCallback(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode,
            ErrorCodeException ex, Bundle data) {
        this.activity.dismissDialog();
        // Cleared under sendLock, the lock isSending is checked and set under.
        synchronized (JmessageDetailsActivity.sendLock) {
            this.activity.pendingAction = 0;
            this.activity.isSending = false;
        }
        // The reset above runs first, so a new send can start even when this branch fails.
        if (resultCode == 0) {
            this.activity.bindComments(this.activity.message);
            this.activity.inputEdit.setText("");
            // getCount is read only when the runnable runs 500 ms later, not when it is posted.
            this.activity.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.commentListView.setSelection(activity.commentListView
                            .getCount() - 1);
                }
            }, 500L);
            this.activity.refreshView();
        } else if (resultCode == 404) {
            this.activity.deleteLocalMessage();
            // The flag, message id and creation time in millis let the caller find and drop its
            // own copy of the deleted message.
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.flag", true);
            intent.putExtra("com.brinotro.jjg.parent.String", this.activity.message.id);
            intent.putExtra("com.brinotro.jjg.parent.Int", this.activity.message.createdAt.getTimeInMillis());
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else if (resultCode == 403) {
            this.activity.toast.showResource(R.string.comment_result_text, 1);
        } else {
            // The -1 matches the value the other callbacks pass to sendRequest for unhandled
            // codes.
            this.activity.sendRequest(resultCode, ex, -1);
        }
    }
}
