/*
 * Loads the source bitmap for cropping in the background. A file path takes priority over a uri,
 * and the path load also uses cropOffset.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class CropBitmapLoader extends BackgroundTask {

    CropBitmapLoader(CropImageActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void execute(Bundle bundle) {
        if (activity.imagePath != null) {
            activity.sourceBitmap = CropImageActivity.loadBitmapFromPath(activity, activity.imagePath, activity.cropOffset);
        } else if (activity.uri != null) {
            activity.sourceBitmap = CropImageActivity.loadBitmapFromUri(activity, activity.uri);
        }
        // The bitmap stays null when neither source is set or a load returns nothing. Both cases
        // raise code 100000, which is the same code the crop callbacks branch on.
        if (activity.sourceBitmap == null) {
            throw new ErrorCodeException(100000);
        }
    }

    final CropImageActivity activity;
}
