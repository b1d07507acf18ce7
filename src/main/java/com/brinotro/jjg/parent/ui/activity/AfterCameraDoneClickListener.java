/*
 * Handles the done click after capture by returning RESULT_OK with a true boolean flag extra, then
 * finishing the screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.util.FileUtil;

class AfterCameraDoneClickListener implements View.OnClickListener {
    private final AfterCameraActivity activity;

    AfterCameraDoneClickListener(AfterCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For type 2, the video file at videoPath is deleted and its playback stopped before the
        // result is set.
        if (activity.type == 2) {
            FileUtil.deleteFile(activity.videoPath);
            // 停止播放
            activity.videoView.stopPlayback();
        }
        Intent i = new Intent();
        i.putExtra("com.brinotro.jjg.parent.flag", true);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
