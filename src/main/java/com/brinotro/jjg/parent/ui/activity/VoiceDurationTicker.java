/*
 * While a media player exists, shows the remaining whole seconds with a '' suffix and reposts
 * activity.playTicker after 1000 ms. For example, a 12500 ms duration at position 3200 ms gives
 * 9300 / 1000 = 9, shown as 9''.
 */
package com.brinotro.jjg.parent.ui.activity;

final class VoiceDurationTicker implements Runnable {
    final ChatActivity activity;

    VoiceDurationTicker(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.mediaPlayer != null) {
            final int playedSeconds = (activity.mediaPlayer.getDuration() - activity.mediaPlayer
                    .getCurrentPosition()) / 1000;
            activity.playbackDurationText.setText(playedSeconds + "''");
            activity.uiHandler.postDelayed(activity.playTicker, 1000);
        }
    }
}
