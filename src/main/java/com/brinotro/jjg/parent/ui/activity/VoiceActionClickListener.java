/*
 * Submits a text comment when refreshDraftMessage returns true; otherwise shows a short toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import com.brinotro.jjg.parent.R;

final class VoiceActionClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    VoiceActionClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.refreshDraftMessage()) {
            activity.submitTextComment();
            return;
        }
        // Duration 0 gives a short toast.
        activity.toast.showResource(R.string.voice_action_click_text, 0);
    }
}
