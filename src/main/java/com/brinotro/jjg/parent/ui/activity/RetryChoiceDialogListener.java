/*
 * Handles a choice in StreamingMediaPlayActivity's retry dialog. Only index 0 acts, and every
 * choice dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class RetryChoiceDialogListener implements DialogInterface.OnClickListener {

    RetryChoiceDialogListener(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch(i) {
        case 0:
            // With a cached file for videoUrl, downloadAgain runs; without one, loadWithoutRetry
            // runs.
            if(this.activity.fileCache.findFile(this.activity.videoUrl) != null)
                StreamingMediaPlayActivity.downloadAgain(this.activity);
            else
                StreamingMediaPlayActivity.loadWithoutRetry(this.activity);
            break;
        }
        dialog.dismiss();
    }

    final StreamingMediaPlayActivity activity;

}
