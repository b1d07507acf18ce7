/*
 * Lets SplashActivity.launchNext be posted or scheduled as a Runnable, holding the activity until
 * it runs.
 */
package com.brinotro.jjg.parent.ui.activity;

final class SplashDelayRunnable implements Runnable {

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hands over to SplashActivity.launchNext when run.
        SplashActivity.launchNext(this.activity);
    }

    final SplashActivity activity;

}
