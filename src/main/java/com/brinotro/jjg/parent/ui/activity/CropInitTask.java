/*
 * Runs initCropMatrix for the crop activity in the background; CropLoadClickListener starts it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;

final class CropInitTask extends BackgroundTask {

    CropInitTask(CropImageActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void execute(Bundle bundle) {
        CropImageActivity.initCropMatrix(activity);
    }

    final CropImageActivity activity;
}
