package com.brinotro.jjg.parent.ui.activity;

final class PreviewSize {
    public int width;

    public int height;

    final CameraActivity activity;

    private PreviewSize(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    PreviewSize(CameraActivity cameraActivity, byte marker) {
        this(cameraActivity);
    }
}
