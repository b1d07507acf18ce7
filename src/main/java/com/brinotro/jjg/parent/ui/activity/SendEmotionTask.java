/*
 * Sends pendingAction as a comment value for the current message on a background thread, then runs
 * the group message request. pendingAction is read when the task runs; CommentResultCallback sets
 * it back to 0. The message id comes from message.id, so message must be loaded first.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.CommentRequest;

final class SendEmotionTask extends BackgroundTask {
    final JmessageDetailsActivity activity;

    SendEmotionTask(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Bundle args) {
        CommentRequest request = new CommentRequest(activity.message.id,
                activity.pendingAction);
        request.execute(null);
        activity.runGroupMessageRequest();
    }
}
