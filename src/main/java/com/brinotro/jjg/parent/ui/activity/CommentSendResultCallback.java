/*
 * Handles the result of sending a comment on the message details screen. A nonzero code goes to
 * the activity's generic sendRequest handling. Success looks up currentVoiceUrl in the activity's
 * file cache and plays the cached path through playUrl.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.LogUtil;

final class CommentSendResultCallback implements ResultCallback {
    
    CommentSendResultCallback(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;
    
    @Override
    public final void onResult(int callType, ErrorCodeException exception,
            Bundle state) {
        // The progress dialog is dismissed on both success and failure.
        activity.dismissDialog();
        // A nonzero callType is a failure and is passed on with -1.
        if (callType != 0) {
            activity.sendRequest(callType, exception, -1);
        } else {
            try {
                // Playback runs only if the voice at currentVoiceUrl is cached. A null path is
                // silently skipped.
                String voicePath = activity.fileCache.findFile(activity.currentVoiceUrl);
                if (voicePath != null) {
                    activity.playUrl(voicePath);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the lookup or from playUrl is only logged, so the
                // callback returns normally and the screen stays open.
                LogUtil.logError("IllegalStateException");
            }
        }
    }
}
