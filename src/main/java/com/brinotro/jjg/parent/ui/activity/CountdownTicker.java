/*
 * One tick of the self-timer. While the countdown is enabled, it decrements and shows the
 * remaining count and reposts tickRunnable every second through DelayUtil. When the count is at
 * zero it takes the picture instead.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.util.DelayUtil;

final class CountdownTicker implements Runnable {
    final CameraActivity activity;

    CountdownTicker(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.countdownEnabled) {
            if (this.activity.countdownRemaining <= 0) {
                CameraActivity.captureNow(this.activity);
                return;
            }
            // The pre-decrement means the new value is shown. Starting from 3, the ticks show 2, 1
            // and 0, and the next run captures.
            this.activity.countdownText.setText(String.valueOf(--this.activity.countdownRemaining));
            DelayUtil.postDelayed(1000L, this.activity.tickRunnable);
            return;
        }
        // The countdown was switched off (shutter, leaving the screen): it stops here.
        this.activity.overlayView.setVisibility(View.GONE);
    }
}
