/*
 * Play button handler for a message's voice on the message details screen. Each branch sets the
 * icon and status text together, so they match the player state just chosen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * Toggles the existing player between pause and play, updating the icon and status text. With no
 * player, it loads and plays the voice.
 */
final class PlayIconClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    PlayIconClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.player != null) {
            if (this.activity.player.isPlaying()) {
                this.activity.player.pause();
                activity.playIcon.setImageResource(R.drawable.chat_icon);
                activity.voiceStatusText
                        .setText(R.string.chat_text_7);
                // Pausing keeps the player, so the next tap takes the start branch, not
                // playRecordedVoice.
                return;
            }
            this.activity.player.start();
            activity.playIcon.setImageResource(R.drawable.chat_icon_2);
            activity.voiceStatusText.setText(R.string.chat_text_6);
            return;
        }
        activity.playRecordedVoice();
    }
}
