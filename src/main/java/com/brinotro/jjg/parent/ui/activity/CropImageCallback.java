/*
 * Sets up the crop view once the bitmap has loaded. Code 100000 retries with the current bitmap,
 * and code 50000 finishes with a null path. Other codes only close the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class CropImageCallback implements ResultCallback {

    CropImageCallback(CropImageActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException errorcodeexception, Bundle bundle) {
        activity.dismissDialog();
        if (resultCode == 0) {
            CropImageActivity.setupImageView(activity);
            // The scale type must be MATRIX before the matrix is applied, because ImageView only
            // uses imageMatrix in that mode.
            activity.highLightView.setScaleType(ImageView.ScaleType.MATRIX);
            activity.highLightView.setImageMatrix(activity.imageMatrix);
            activity.highLightView.setImageBitmap(activity.sourceBitmap);
            activity.highLightView.setOnTouchListener(activity);
        } else if (resultCode == 100000) {
            CropImageActivity.retryWithBitmap(activity, activity.sourceBitmap);
        } else if (resultCode == 50000) {
            activity.setResultAndFinish((String) null);
        }
    }

    final CropImageActivity activity;
}
