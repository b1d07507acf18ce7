/*
 * Dialog button handler that only dismisses its dialog; onClick does not read the stored activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class PhotoViewDismissListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewDismissListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
