package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.request.ProgressListener;

final class PlaybackStateListener implements ProgressListener {

    private PlaybackStateListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    PlaybackStateListener(StreamingMediaPlayActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final void onProgress(int i) {
        // Progress is dropped once the activity stops running.
        if(this.activity.isRunning())
            this.activity.toggleDialog(i);
    }

    final StreamingMediaPlayActivity activity;

}
