package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * Ends playback and hides the recording layout, then sends the recording.
 */
final class RecordSendClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    RecordSendClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.stopPlayer();
        activity.keyboardHelper.hide();
        activity.recordLayout.setVisibility(View.GONE);
        // Sends only when recordSeconds is positive and the message is no longer a draft. Otherwise shows a
        // short toast.
        if (activity.recordSeconds > 0) {
            if (activity.refreshDraftMessage()) {
                activity.sendVoiceComment();
            } else {
                activity.toast.showResource(R.string.voice_action_click_text, 0);
            }
        }
    }
}
