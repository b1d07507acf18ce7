/*
 * Dismisses the dialog when its button is pressed; the DialogHelper it holds is not called, so no
 * cleanup worker starts.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

final class CacheCleanCancelListener implements DialogInterface.OnClickListener {
    final DialogHelper cacheDialog;

    CacheCleanCancelListener(DialogHelper cacheDialog) {
        this.cacheDialog = cacheDialog;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
