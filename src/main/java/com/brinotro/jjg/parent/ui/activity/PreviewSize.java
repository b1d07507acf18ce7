/*
 * Holds a width and height pair linked to a CameraActivity.
 */
package com.brinotro.jjg.parent.ui.activity;

final class PreviewSize {
    public int width;

    public int height;

    final CameraActivity activity;

    PreviewSize(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

}
