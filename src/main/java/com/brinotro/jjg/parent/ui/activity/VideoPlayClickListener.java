/*
 * Play button handler for VideoPlayActivity. It hides the button and cover, then resumes, prepares
 * or downloads the video, depending on whether playback has started and whether a file is
 * available.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class VideoPlayClickListener implements View.OnClickListener {
    private final VideoPlayActivity activity;

    VideoPlayClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Once playback has started, a tap only resumes the VideoView.
        if (activity.playStarted) {
            activity.videoView.start();
            activity.playButton.setVisibility(View.GONE);
            activity.coverImage.setVisibility(View.GONE);
        } else {
            VideoPlayActivity.markStarted(activity);
            activity.playButton.setVisibility(View.GONE);
            activity.coverImage.setVisibility(View.GONE);
            String filePath = activity.videoCache.findFile(activity.videoUrl);
            // Download remote videos that are not cached yet
            if (filePath == null && !activity.localFile) {
                activity.downloadVideo();
            } else {
                // playCount 0 means the player has not been prepared yet, so it is prepared once
                // and later taps only call start.
                if (activity.playCount == 0) {
                    activity.playCount++;
                    activity.prepareVideo();
                } else {
                    activity.videoView.start();
                }
            }
        }
    }
}
