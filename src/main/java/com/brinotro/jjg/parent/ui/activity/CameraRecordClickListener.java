package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Starts a video recording, or stops the running one.
 */
final class CameraRecordClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraRecordClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.toggleRecording();
    }
}
