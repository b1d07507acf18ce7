/*
 * Confirm-button handler: starts the helper's worker first, then dismisses the dialog, so the work
 * begins even though the dialog closes right after.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

final class CacheCleanOkListener implements DialogInterface.OnClickListener {
    final DialogHelper cacheDialog;

    CacheCleanOkListener(DialogHelper cacheDialog) {
        this.cacheDialog = cacheDialog;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        this.cacheDialog.startWorker();
        dialog.dismiss();
    }
}
