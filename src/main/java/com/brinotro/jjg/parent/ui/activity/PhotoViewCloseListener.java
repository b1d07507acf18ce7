/*
 * View click handler that closes the photo viewer by finishing the activity it was built with,
 * without setting a result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PhotoViewCloseListener implements View.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewCloseListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
