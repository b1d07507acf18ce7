/*
 * Dialog button handler that only closes the dialog it belongs to; onClick does not use the stored
 * activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class PhotoViewCancelListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewCancelListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
