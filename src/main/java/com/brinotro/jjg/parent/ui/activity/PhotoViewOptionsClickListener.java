/*
 * View click handler that opens the activity's confirmation dialog through the static
 * showConfirmDialog helper.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PhotoViewOptionsClickListener implements View.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewOptionsClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PhotoViewActivity.showConfirmDialog(this.activity);
    }
}
