/*
 * Shows the remaining playback time of the message's voice clip in whole seconds and reschedules
 * playTimer every second until there is no player.
 */
package com.brinotro.jjg.parent.ui.activity;

final class VoiceCountdownRunnable implements Runnable {
    
    VoiceCountdownRunnable(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void run() {
        if (activity.player == null) {
            return;
        }
        // Truncated seconds, so 5400 ms left shows "5''".
        int time = (activity.player.getDuration() - activity.player.getCurrentPosition()) / 1000;
        activity.voiceLengthText.setText(time + "''");
        // Only a null player stops this loop; a paused player keeps rescheduling.
        activity.uiHandler.postDelayed(activity.playTimer, 1000);
    }
}
