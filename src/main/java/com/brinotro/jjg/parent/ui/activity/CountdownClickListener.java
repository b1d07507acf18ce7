/*
 * Toggles the camera self-timer. A tap with no countdown running starts one, unless the camera is
 * busy or capturing. A tap during a countdown can take the picture at once.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CountdownClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CountdownClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View noop) {
        if (!this.activity.countdownEnabled) {
            if (this.activity.isBusy || this.activity.isCapturing) {
                return;
            }
            CameraActivity.startCountdown(this.activity);
        } else if (this.activity.countdownRemaining < this.activity.countdownMax - 1
                && !this.activity.isCapturing) {
            // Reached only when countdownRemaining is below countdownMax - 1 and no capture is
            // running. With countdownMax 5, that means 3 or fewer remaining.
            CameraActivity.captureNow(this.activity);
        }
        // Controls are refreshed after every tap except those rejected while busy or capturing.
        this.activity.refreshControls();
    }
}
