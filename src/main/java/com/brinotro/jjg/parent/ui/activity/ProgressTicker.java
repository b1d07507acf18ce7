/*
 * Repeats once a second while the player is playing and reports the remaining whole seconds: a
 * 65000 ms duration at position 20500 ms gives 44. It stops reposting itself once playback pauses
 * or stops.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ProgressTicker implements Runnable {
    ProgressTicker(AudioPlayer player) {
        this.player = player;
    }

    final AudioPlayer player;

    @Override
    public final void run() {
        if ((player.player != null) && (player.player.isPlaying())) {
            int restLen = (player.player.getDuration() - player.player.getCurrentPosition()) / 1000;
            player.adapter.onResult(player.STATE_PROGRESS, restLen, player.itemId);
            player.adapter.onFinish();
            player.handler.postDelayed(player.progressTask, 1000L);
        }
    }
}
