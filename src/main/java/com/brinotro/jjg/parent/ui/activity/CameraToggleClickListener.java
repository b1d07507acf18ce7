/*
 * Toggles CameraActivity's flash mode between 1 (on) and 2 (off) on each click, updating the
 * button icon and applying the new mode.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;

final class CameraToggleClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraToggleClickListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void onClick(View v) {
        int imageId = 0;
        // Only mode 1 leads to mode 2; any other value, including 0, switches to mode 1.
        if (activity.flashMode == 1) {
            activity.flashMode = 2;
            imageId = R.drawable.ic_camera_flash_off;
            CameraActivity camera = this.activity;
        } else {
            activity.flashMode = 1;
            imageId = R.drawable.ic_camera_flash_on;
            // switchCamera runs only on the change into mode 1. The icon and applyFlashMode below
            // run for both branches, after flashMode has been updated.
            CameraActivity.switchCamera(activity);
        }
        activity.flashButton.setImageResource(imageId);
        activity.applyFlashMode();
    }
}
