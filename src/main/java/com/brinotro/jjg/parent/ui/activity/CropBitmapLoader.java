package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class CropBitmapLoader extends BackgroundTask {

    private CropBitmapLoader(CropImageActivity activity2) {
        this.activity = activity2;
    }

    CropBitmapLoader(CropImageActivity activity2, byte b2) {
        this(activity2);
    }

    @Override
    public final void execute(Bundle bundle) {
        // A path wins over a URI. If neither is set, the bitmap already held is the one checked.
        if (activity.imagePath != null) {
            activity.sourceBitmap = activity.loadBitmapFromPath(activity.imagePath, activity.imageSize);
        } else if (activity.imageUri != null) {
            activity.sourceBitmap = activity.loadBitmapFromUri(activity.imageUri);
        }
        // With no bitmap, the task ends with code 100000, which reaches the result callback.
        if (activity.sourceBitmap == null) {
            throw new ErrorCodeException(100000);
        }
    }

    final CropImageActivity activity;
}
