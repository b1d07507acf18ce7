/*
 * Runs on the UI thread through RecordTimerTask. Each run adds one to recordTime and shows the new
 * value followed by two single quotes.
 */
package com.brinotro.jjg.parent.ui.activity;

/**
 * 更新语音时长
 */
final class UpdateDurationRunnable implements Runnable {

    final RecordTimerTask timerTask;

    UpdateDurationRunnable(RecordTimerTask task) {

        this.timerTask = task;
    }

    @Override
    public final void run() {
        timerTask.activity.recordTime++;
        timerTask.activity.durationText.setText(timerTask.activity.recordTime
                + "''");
    }
}
