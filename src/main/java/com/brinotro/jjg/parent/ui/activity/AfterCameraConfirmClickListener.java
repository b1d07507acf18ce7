/*
 * Handles the confirm button after a capture by returning the captured file to the caller. For
 * type 1 the image path is returned; for any other type the video path is returned and video
 * playback is stopped. The path goes under the String extra key and the type number under the Type
 * extra key, and the activity then finishes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class AfterCameraConfirmClickListener implements View.OnClickListener {
    final AfterCameraActivity activity;

    AfterCameraConfirmClickListener(AfterCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        if (activity.type == 1) {
            intent.putExtra("com.brinotro.jjg.parent.String", activity.imagePath);
            intent.putExtra("com.brinotro.jjg.parent.Type",
                    1);
        } else {
            intent.putExtra("com.brinotro.jjg.parent.String", activity.videoPath);
            intent.putExtra("com.brinotro.jjg.parent.Type",
                    2);
            activity.videoView.stopPlayback();
        }
        // -1 is Activity.RESULT_OK, so the caller reads the extras as a successful capture.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
