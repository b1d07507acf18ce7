package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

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
        JmessageDetailsActivity.clearRecording(activity);
        activity.recordLayout.setVisibility(View.GONE);
        // Sends only when recordSeconds is positive and isVoiceReady allows it. Otherwise shows a
        // short toast.
        if (activity.recordSeconds > 0) {
            if (JmessageDetailsActivity.isVoiceReady(activity)) {
                JmessageDetailsActivity.sendRecordedVoice(activity);
            } else {
                activity.toast.showToast(2131296706, 0);
            }
        }
    }
}
