/*
 * Handles the end of a video download: success prepares playback, and any failure deletes the
 * cached file for the video URL if one exists. Result codes 50000 and 40000 then close the player;
 * other codes are reported through sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.io.File;

final class VideoPlayLoadCallback implements ResultCallback {
    final VideoPlayActivity activity;
    
    VideoPlayLoadCallback(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        if (resultCode == 0) {
            activity.prepareVideo();
        } else if (resultCode == 50000 || resultCode == 40000) {
            // Remove the broken download and close the player
            String path = activity.videoCache.findFile(activity.videoUrl);
            if (path != null) {
                File mediaFile = new File(path);
                if (mediaFile.exists()) {
                    mediaFile.delete();
                    // The player closes only when a cached file was found; with no file it stays
                    // open and nothing is reported.
                    activity.finish();
                }
            }
        } else {
            String path = activity.videoCache.findFile(activity.videoUrl);
            if (path != null) {
                File mediaFile = new File(path);
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
            }
            activity.sendRequest(resultCode, e, -1);
        }
    }
}
