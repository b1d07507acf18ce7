/*
 * Timer task that runs the duration update on the UI thread at each tick, because a TimerTask runs
 * on the timer's own background thread.
 */
package com.brinotro.jjg.parent.ui.activity;

import java.util.TimerTask;

/**
 * 录音定时器
 */
final class RecordTimerTask extends TimerTask {

    final PublishMessageActivity activity;

    Runnable updateTask = new UpdateDurationRunnable(this);

    RecordTimerTask(PublishMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(updateTask);
    }
}
