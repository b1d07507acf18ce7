/*
 * Handles Android camera error callbacks for CameraActivity, and recovers only when the camera
 * media server has died.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.hardware.Camera;

final class CameraErrorListener implements Camera.ErrorCallback {
    private final CameraActivity activity;

    CameraErrorListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int error, Camera theCamera) {
        switch (error) {
            case Camera.CAMERA_ERROR_SERVER_DIED:
                // The old camera handle is released before the restart and re-initialisation; any
                // other error code is ignored.
                activity.releaseCamera();
                activity.restartCamera();
                activity.initCamera();
                break;
            default:
                break;
        }

    }

}
