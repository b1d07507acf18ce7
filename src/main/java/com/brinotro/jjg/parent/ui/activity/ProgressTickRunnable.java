/*
 * Once-a-second recording timer. While audioRecorder is set, it adds a second to recordSeconds,
 * refreshes the shown duration and reposts activity.recordTicker. Once audioRecorder is null, the
 * chain stops.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ProgressTickRunnable implements Runnable {
    final ChatActivity activity;

    ProgressTickRunnable(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void run() {
        if (activity.audioRecorder != null) {
            activity.recordSeconds++;
            activity.refreshRecordDuration();
            activity.uiHandler.postDelayed(activity.recordTicker, 1000L);
        }
    }
}
