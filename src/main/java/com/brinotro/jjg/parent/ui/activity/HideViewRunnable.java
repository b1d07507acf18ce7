/*
 * Hides CameraActivity's overlay view when run; GONE also frees the view's layout space.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class HideViewRunnable implements Runnable {

    HideViewRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.overlayView.setVisibility(View.GONE);
    }

    final CameraActivity activity;

}
