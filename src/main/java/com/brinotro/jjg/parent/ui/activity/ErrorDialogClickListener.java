/*
 * Closes a StreamingMediaPlayActivity error dialog; any button first resumes playback and clears
 * the flag when a long press had paused it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    ErrorDialogClickListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if(this.activity.pausedByLongPress) {
            StreamingMediaPlayActivity.resumeIfPaused(this.activity);
            StreamingMediaPlayActivity.clearLongPressPause(this.activity);
        }
        dialog.dismiss();
    }

    final StreamingMediaPlayActivity activity;

}
