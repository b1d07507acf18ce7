/*
 * Handles the result of fetching a voice file, dismissing the dialog first. A code of 0 plays the
 * file that chatCache resolves from activity.playingPath; any other code goes to sendRequest with
 * -1 in place of a string resource.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.LogUtil;

final class ChatFileCallback implements ResultCallback {
    final ChatActivity activity;

    ChatFileCallback(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int code, final ErrorCodeException ec,
            final Bundle resultData) {
        activity.dismissDialog();
        if (code == 0) {
            try {
                final String playingVoicePath = activity.chatCache.findFile(activity.playingPath);
                activity.playAudio(playingVoicePath);
            } catch (IllegalStateException e) {
                LogUtil.logError("IllegalStateException");
            }
        } else {
            activity.sendRequest(code, ec, -1);
        }
    }
}
