/*
 * While the player is playing, passes the remaining whole seconds to the adapter with play state
 * 1, redraws, reposts activity.playTicker after 1000 ms and logs the value. Once the player is
 * null or stopped, this run schedules nothing further.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.LogUtil;

final class VoicePlaybackTicker implements Runnable {
    final ChatActivity activity;

    VoicePlaybackTicker(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            int playedSeconds1 = (activity.mediaPlayer.getDuration() - activity.mediaPlayer
                    .getCurrentPosition()) / 1000;
            activity.messageAdapter.setPlayState(1, playedSeconds1);
            activity.messageAdapter.notifyDataSetChanged();
            activity.uiHandler.postDelayed(activity.playTicker, 1000);
            LogUtil.logInfo("MESSAGE_REFRESH_TIME " + playedSeconds1);
        }
    }
}
