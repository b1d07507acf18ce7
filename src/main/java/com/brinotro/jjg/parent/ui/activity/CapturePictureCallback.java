/*
 * Receives the captured picture bytes and works out the rotation from the activity's camera info
 * and device orientation. It then starts a PhotoSaveTask through TaskRunner, which reports to a
 * CameraResultCallback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.hardware.Camera;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

/**
 * 拍照回调
 */
final class CapturePictureCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    CapturePictureCallback(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] buffer, Camera camera) {
        // The rotation is read at the moment the picture is delivered, so later orientation
        // changes do not affect the saved photo.
        int rotation = activity.rotationHelper.getDisplayRotation(activity.cameraInfo,
                activity.deviceOrientation); // 拍照角度
        RequestTask task = TaskRunner.run(new PhotoSaveTask(activity,
                buffer, rotation), new CameraResultCallback(this));
        activity.startTask(R.string.capture_picture_text, task, false);
    }

}
