package com.brinotro.jjg.parent.ui.activity;

final class SplashDelayRunnable implements Runnable {

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hands over to SplashActivity.openNextScreen when run.
        SplashActivity.openNextScreen(this.activity);
    }

    final SplashActivity activity;

}
