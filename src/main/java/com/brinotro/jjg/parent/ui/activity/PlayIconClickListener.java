package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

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
                activity.playIcon.setImageResource(2130837524);
                activity.voiceStatusText
                        .setText(2131296495);
                return;
            }
            this.activity.player.start();
            activity.playIcon.setImageResource(2130837525);
            activity.voiceStatusText.setText(2131296494);
            return;
        }
        activity.playRecordedVoice();
    }
}
