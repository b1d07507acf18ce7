/*
 * Handles the CameraActivity shutter button. A tap is ignored while activity.capturing is set.
 * Otherwise it either starts an autofocus pass, whose FocusCallback takes the picture, or takes
 * the picture at once when autofocus is unsupported.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CaptureClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The capturing test and the call to clearCaptureFlags share this listener's monitor, so
        // taps are examined one at a time.
        synchronized (this) {
            if (activity.capturing) {
                return;
            }
            CameraActivity.clearCaptureFlags(this.activity);
        }
        this.activity.focusClick = this.activity.focusListener;
        if (CameraHelper.isAutoFocusSupported()) {
            CameraActivity.cancelAutoFocus(this.activity);
            try {
                this.activity.camera.autoFocus(new FocusCallback(this));
            } catch (Exception e) {
                CameraActivity.stopAutoFocus(this.activity);
                CameraActivity.captureImage(this.activity, this.activity.camera, this.activity.captureParams);
            }
        } else {
            CameraActivity.captureImage(this.activity, this.activity.camera, this.activity.captureParams);
        }
    }
}
