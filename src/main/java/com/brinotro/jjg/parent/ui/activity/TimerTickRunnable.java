/*
 * Recording timer tick: while a recorder exists it adds a second, refreshes the shown time and
 * schedules recordTimer again in 1000 ms.
 */
package com.brinotro.jjg.parent.ui.activity;

final class TimerTickRunnable implements Runnable {
    
    TimerTickRunnable(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void run() {
        // Once recorder is null the chain is not rescheduled, so the timer stops itself.
        if (activity.recorder != null) {
            activity.recordSeconds++;
            activity.updateRecordTime();
            activity.uiHandler.postDelayed(activity.recordTimer, 1000);
        }
    }
}
