/*
 * Ends a photo-save task: closes the progress dialog, then reports the outcome to CameraActivity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class CameraResultCallback implements ResultCallback {
    final CapturePictureCallback activity;

    CameraResultCallback(CapturePictureCallback activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.activity.dismissDialog();
        // Only result code 0 counts as saved; any other code, with or without an exception, goes
        // to the failure handler.
        if (resultCode == 0) {
            CameraActivity.onPhotoSaved(this.activity.activity);
        } else {
            CameraActivity.onPhotoSaveFailed(this.activity.activity);
        }
    }
}
