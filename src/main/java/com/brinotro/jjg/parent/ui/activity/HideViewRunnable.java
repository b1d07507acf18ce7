package com.brinotro.jjg.parent.ui.activity;

final class HideViewRunnable implements Runnable {

    HideViewRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // GONE, so the overlay also stops taking layout space.
        this.activity.overlayView.setVisibility(8);
    }

    final CameraActivity activity;

}
