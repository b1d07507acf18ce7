/*
 * Dialog confirm handler that starts the activity's background request through requestInBackground
 * and then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class PhotoViewDeleteConfirmListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewDeleteConfirmListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PhotoViewActivity.requestInBackground(this.activity);
        dialog.dismiss();
    }
}
