/*
 * Forwards each progress value to toggleDialog only while the activity is running, so progress
 * arriving after the activity stops changes no dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.request.ProgressListener;

final class PlaybackStateListener implements ProgressListener {

    PlaybackStateListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int i) {
        if(this.activity.isRunning())
            this.activity.toggleDialog(i);
    }

    final StreamingMediaPlayActivity activity;
}
