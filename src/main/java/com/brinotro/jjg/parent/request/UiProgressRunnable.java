/*
 * Delivers one progress value to the activity's dialog, and skips it when the activity is gone or
 * no longer running.
 */
package com.brinotro.jjg.parent.request;

final class UiProgressRunnable implements Runnable {
    final int progress;
    final ActivityProgressCallback owner;

    UiProgressRunnable(ActivityProgressCallback receiver, int progress) {
        this.owner = receiver;
        this.progress = progress;
    }

    public final void run() {
        if (owner.activity != null && owner.activity.isRunning()) {
            owner.activity.toggleDialog(this.progress);
        }
    }
}
