/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared, ignoring a null player.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.media.MediaPlayer;

final class VideoPlayPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoPlayActivity activity;

    VideoPlayPreparedListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
    }
}
