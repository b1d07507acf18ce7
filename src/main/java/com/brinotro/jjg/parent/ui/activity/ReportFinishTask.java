/*
 * Timer task that ends the photo viewer after a successful report, returning result -1 with the
 * Type extra set to 2.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;

import java.util.TimerTask;

final class ReportFinishTask extends TimerTask {

    final PhotoViewReportCallback task;

    ReportFinishTask(PhotoViewReportCallback callback) {
        this.task = callback;
    }

    /**
     * run executes on the Timer's thread rather than the UI thread.
     */
    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("com.brinotro.jjg.parent.Type", 2);
        this.task.activity.setResult(-1, intent);
        this.task.activity.finish();
    }
}
