/*
 * Starts CropInitTask with cropResultCallback when tapped. The started task is stored in loadTask
 * first, so postTask, which shows the loading text, and addThread both get the same task.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

final class CropLoadClickListener implements android.view.View.OnClickListener {

    CropLoadClickListener(CropImageActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.loadTask = TaskRunner.run(new CropInitTask(activity), activity.cropResultCallback);
        activity.postTask(R.string.loading, activity.loadTask);
        activity.addThread(activity.loadTask);
    }

    final CropImageActivity activity;
}
