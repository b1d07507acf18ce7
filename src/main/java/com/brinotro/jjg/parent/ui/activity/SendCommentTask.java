/*
 * Sends a text or voice comment on a background thread and reloads the message. Mode 0 sends the
 * input box text. Mode 1 sends the recorded file and its length, but only when recordPath is
 * non-empty and recordSeconds is positive. Any other mode, or a missing recording, returns before
 * the request and the refresh. After a send it runs the group message request and reloads the
 * message from the DAO.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.CommentRequest;

final class SendCommentTask extends BackgroundTask {
    final JmessageDetailsActivity activity;
    final int mode;

    SendCommentTask(JmessageDetailsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void execute(Bundle args) throws ErrorCodeException {
        CommentRequest commentRequest;
        if (mode == 0) {
            // The text is read at execution time, so edits after the task was started are
            // included.
            String commentText = this.activity.inputEdit.getText().toString();
            commentRequest = new CommentRequest(this.activity.messageId,
                    commentText);
            commentRequest.execute(null);
        } else {
            // Example: mode 1 with recordSeconds 0 returns here, so no request runs and message is
            // left unchanged.
            if (mode != 1 || this.activity.recordPath == null
                    || this.activity.recordPath.length() <= 0
                    || this.activity.recordSeconds <= 0) {
                return;
            }
            commentRequest = new CommentRequest(this.activity.messageId,
                    this.activity.recordPath, this.activity.recordSeconds);
            commentRequest.execute(null);
        }
        activity.runGroupMessageRequest();
        this.activity.message = JmessageDao.findById(this.activity.messageId);
    }
}
