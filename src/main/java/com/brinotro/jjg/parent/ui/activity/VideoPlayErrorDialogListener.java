/*
 * Handles the video dialog: the first entry saves the video and resumes playback if the dialog had
 * paused it. Other entries do nothing, and the dialog is dismissed in every case.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class VideoPlayErrorDialogListener implements DialogInterface.OnClickListener {
    private final VideoPlayActivity activity;

    VideoPlayErrorDialogListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                VideoPlayActivity.saveVideo(activity);
                if (activity.pausedByDialog) {
                    VideoPlayActivity.resumePlayback(activity);
                }
                break;
            default:
        }
        dialog.dismiss();
    }
}
