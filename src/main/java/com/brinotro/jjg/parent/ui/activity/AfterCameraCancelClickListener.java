/*
 * Handles the cancel button after a capture: for type 1 it deletes the saved image file, for type
 * 2 it deletes the video file and stops the video view, then it closes the activity without
 * setting a result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.util.FileUtil;

final class AfterCameraCancelClickListener implements View.OnClickListener {
    final AfterCameraActivity activity;

    AfterCameraCancelClickListener(AfterCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.type == 1) {
            FileUtil.deleteFile(activity.imagePath);
        } else if (activity.type == 2) {
            FileUtil.deleteFile(activity.videoPath);
            activity.videoView.stopPlayback();
        }
        activity.finish();
    }
}
