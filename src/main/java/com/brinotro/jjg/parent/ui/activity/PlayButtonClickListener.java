/*
 * Handles the play button. In player state 3 it starts playback if ready and hides the controls,
 * and in any other state it restarts playback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener {

    PlayButtonClickListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.playerState == 3) {
            StreamingMediaPlayActivity.startIfReady(this.activity);
            this.activity.hideControls();
        } else {
            this.activity.restartPlayback();
        }
    }

    final StreamingMediaPlayActivity activity;

}
