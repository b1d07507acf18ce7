/*
 * Finishes an audio download started by AudioPlayer.play. It closes the wait dialog, then on
 * success looks the downloaded file up in the audio cache and plays it, and on failure passes the
 * error to the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.LogUtil;

final class AudioDownloadCallback implements ResultCallback {
    AudioDownloadCallback(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    final AudioPlayer audioPlayer;

    @Override
    public final void onResult(int status, ErrorCodeException taskError, Bundle param) {
        audioPlayer.activity.dismissDialog();
        if (status == 0) {
            try {
                // The cache is looked up by the same remote URL that play stored in audioUrl
                // before starting the download.
                final String localPath = audioPlayer.audioCache.findFile(audioPlayer.audioUrl);
                audioPlayer.playUri(localPath);
                return;
            } catch (IllegalStateException e) {
                LogUtil.logError("audioOnClickHandle IllegalStateException");
            }

        } else {
            audioPlayer.activity.sendRequest(status, taskError, 0);
        }
    }
}
