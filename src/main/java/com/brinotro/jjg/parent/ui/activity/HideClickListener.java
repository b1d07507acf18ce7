/*
 * Closes the voice record panel and stops playback without sending anything, unlike
 * CloseClickListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    final ChatActivity activity;

    HideClickListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        activity.hideRecordPanel();
        activity.recordPanel.setVisibility(View.GONE);
        activity.stopAndReleasePlayer();
    }
}
