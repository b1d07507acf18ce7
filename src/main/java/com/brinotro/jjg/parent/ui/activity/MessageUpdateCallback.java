/*
 * Handles the result of a message refresh on the details screen. Result 0 stops the player,
 * reloads the message from the DAO, rebinds the comments and refreshes the view. Result 404
 * deletes the local message and returns its id and creation time to the caller before finishing.
 * Any other code goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MessageUpdateCallback implements ResultCallback {
    final JmessageDetailsActivity activity;

    MessageUpdateCallback(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode,
            ErrorCodeException ex, Bundle data) {
        if (resultCode == 0) {
            // The player is stopped before the message is replaced.
            this.activity.stopPlayer();
            this.activity.message = JmessageDao.findById(this.activity.messageId);
            this.activity.bindComments(this.activity.message);
            this.activity.refreshView();
        } else if (resultCode == 404) {
            this.activity.deleteLocalMessage();
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.flag", true);
            // The id and time are read from message after deleteLocalMessage, so message must
            // still be set at this point.
            intent.putExtra("com.brinotro.jjg.parent.String", this.activity.message.id);
            intent.putExtra("com.brinotro.jjg.parent.Int", this.activity.message.createdAt.getTimeInMillis());
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else {
            this.activity.sendRequest(resultCode, ex, -1);
        }
    }
}
