/*
 * Play/pause button for a recorded voice message. With an existing player it pauses or resumes and
 * swaps the icon and label. With no player it asks the activity to play the recording.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final ChatActivity activity;

    PlayPauseClickListener(ChatActivity host) {
        activity = host;
    }

    @Override
    public final void onClick(View view) {
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
                // The icon and text show the action the next tap will take, so a paused player
                // shows "play".
                activity.playbackIcon.setImageResource(R.drawable.play);
                activity.playbackStatusText.setText(R.string.play);
            } else {
                activity.mediaPlayer.start();
                activity.playbackIcon.setImageResource(R.drawable.pause);
                activity.playbackStatusText.setText(R.string.pause);
            }
        } else {
            activity.playRecord();
        }
    }
}
