package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Changes between the back and the front camera.
 */
final class CameraSwitchClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.toggleCamera();
        this.activity.refreshControls();
    }
}
