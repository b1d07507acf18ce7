/*
 * MediaRecorder info listener for CameraActivity that stops recording when a limit is hit. Other
 * info codes are ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.media.MediaRecorder;

final class RecorderInfoListener
        implements MediaRecorder.OnInfoListener {
    final CameraActivity activity;

    RecorderInfoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            // 800 and 801 are MediaRecorder's max-duration-reached and max-filesize-reached codes.
            case 800:
            case 801:
                activity.stopRecording();
                break;
        }
    }
}
