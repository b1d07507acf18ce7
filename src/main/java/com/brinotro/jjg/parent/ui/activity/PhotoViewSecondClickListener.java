/*
 * View click handler that opens the activity's typed confirmation dialog via
 * showTypedConfirmDialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PhotoViewSecondClickListener implements View.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewSecondClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PhotoViewActivity.showTypedConfirmDialog(this.activity);
    }
}
