/*
 * Finishes the autofocus path started by CaptureClickListener. Whether or not focusing succeeded,
 * it stops autofocus and takes the picture with the activity's camera and capture parameters.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback {
    final CaptureClickListener clickListener;

    FocusCallback(CaptureClickListener l) {
        this.clickListener = l;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        CameraActivity.stopAutoFocus(this.clickListener.activity);
        CameraActivity.captureImage(this.clickListener.activity,
                this.clickListener.activity.camera, this.clickListener.activity.captureParams);
    }
}
