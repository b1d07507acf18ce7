package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.JJGApp;

/**
 * Runs the guide check once, then drops the activity's deferred task (itself) from the main
 * handler instead of posting it again.
 */
final class MainDelayedRunnable implements Runnable {
	
	final MainActivity activity;
	
	MainDelayedRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.showGuideIfNeeded();
		JJGApp.mainHandler.removeCallbacks(this.activity.delayedTask);
	}
}
