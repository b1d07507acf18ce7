/*
 * Dialog confirm handler that deletes the file at the activity's current URL, reports success to
 * the caller, then finishes the activity and closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinotro.jjg.parent.util.FileUtil;

final class PhotoViewConfirmFinishListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewConfirmFinishListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileUtil.deleteFile(this.activity.currentUrl);
        Intent intent = new Intent();
        // -1 equals Activity.RESULT_OK, so the launching screen sees success along with an empty
        // intent.
        this.activity.setResult(-1, intent);
        this.activity.finish();
        dialog.dismiss();
    }
}
