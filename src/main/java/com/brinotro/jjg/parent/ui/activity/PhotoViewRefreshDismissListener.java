/*
 * Dialog button handler that starts the activity's request through requestWithProgress, then
 * dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class PhotoViewRefreshDismissListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewRefreshDismissListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PhotoViewActivity.requestWithProgress(this.activity);
        dialog.dismiss();
    }
}
