/*
 * Counts down the voice clip playing in the comment list once a second, pushing the remaining
 * seconds to the adapter. The loop stops itself as soon as the player is gone or stops playing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.LogUtil;

final class PlaybackProgressRunnable implements Runnable {
    
    PlaybackProgressRunnable(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void run() {
        // Returning without reposting ends the one-second loop.
        if (activity.player == null || !activity.player.isPlaying()) {
            return;
        }
        // Remaining whole seconds, truncated; for example a 65400 ms duration at position 10000
        // gives 55.
        int time = (activity.player.getDuration() - activity.player
                .getCurrentPosition()) / 1000;
        // The adapter is only updated when the playing clip is not the message's own voice.
        if (!activity.voiceTag.equals(activity.messageId)) {
            activity.commentAdapter.onResult(1, time, activity.voiceTag);
            activity.commentAdapter.notifyDataSetChanged();
        }
        // Reposts whatever runnable activity.playTimer holds, not necessarily this instance.
        activity.uiHandler.postDelayed(activity.playTimer, 1000);
        LogUtil.logDebug("MESSAGE_REFRESH time " + time);
    }
}
