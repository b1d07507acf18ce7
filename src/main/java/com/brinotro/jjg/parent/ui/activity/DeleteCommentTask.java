/*
 * Deletes one comment on a background thread, then reloads the message so the comment list shows
 * the deletion. The comment is identified by the message id, the author's userId and its creation
 * time in millis, all passed to CommentRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.CommentRequest;

final class DeleteCommentTask extends BackgroundTask {
    final JmessageDetailsActivity activity;
    final Comment comment;

    DeleteCommentTask(JmessageDetailsActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    /**
     * The refresh comes after the delete request, so the reload reflects it; if the request
     * throws, the refresh is not reached.
     */
    @Override
    public void execute(Bundle args) throws ErrorCodeException {
        CommentRequest request = new CommentRequest(this.activity.messageId,
                this.comment.userId, this.comment.createAt.getTimeInMillis());
        request.execute(null);
        activity.runGroupMessageRequest();
    }
}
