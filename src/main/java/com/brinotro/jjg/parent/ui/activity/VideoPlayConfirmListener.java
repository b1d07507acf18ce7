/*
 * Dialog button handler that resumes video playback only when the dialog had paused it; otherwise
 * playback is left as it is.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class VideoPlayConfirmListener implements DialogInterface.OnClickListener {
    private final VideoPlayActivity activity;
    
    VideoPlayConfirmListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.pausedByDialog) {
            VideoPlayActivity.resumePlayback(activity);
        }
    }
}
