/*
 * Closes the voice record panel and stops playback, then sends the recording if any time was
 * counted.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ChatActivity activity;

    CloseClickListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        activity.stopAndReleasePlayer();
        activity.hideRecordPanel();
        activity.recordPanel.setVisibility(View.GONE);
        // recordSeconds grows once per ProgressTickRunnable tick, so a recording shorter than one
        // tick is not sent.
        if (this.activity.recordSeconds > 0) {
            activity.sendRecordMessage();
        }
    }
}
