/*
 * Click handler that borrows the long-click confirmation flow: each click builds a new
 * ConfirmLongClickListener for the current URL and create-time key, passing 2, and runs its
 * onLongClick on the clicked view.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.ConfirmLongClickListener;

final class PhotoViewLongClickListener implements View.OnClickListener {

    final PhotoViewActivity activity;

    PhotoViewLongClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new ConfirmLongClickListener(this.activity, 2, this.activity.currentUrl,
                this.activity.getCreateTimeKey()).onLongClick(v);
    }
}
