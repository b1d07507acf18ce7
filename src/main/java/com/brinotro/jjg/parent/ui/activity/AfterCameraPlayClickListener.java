/*
 * Toggles playback of the activity's video view when the play control is clicked, switching
 * between playing and paused and updating the overlay views to match.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class AfterCameraPlayClickListener implements View.OnClickListener {
    
    AfterCameraPlayClickListener(AfterCameraActivity activity){
        this.activity =  activity ;
    }
    final AfterCameraActivity activity ;
    
    @Override
    public final void onClick(final View v) {
        // Starting hides both the cover image and the play button; pausing brings back only the
        // button, so the cover stays hidden after the first play.
        if (!activity.videoView.isPlaying()) {
            activity.videoView.start();
            activity.coverImage.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.GONE);
        } else {
            activity.videoView.pause();
            activity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
