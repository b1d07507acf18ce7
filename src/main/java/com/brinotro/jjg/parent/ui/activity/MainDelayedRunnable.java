package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.util.DelayUtil;

/**
 * Runs the guide check before handing the activity's deferred task to DelayUtil.
 */
final class MainDelayedRunnable implements Runnable {
	
	final MainActivity activity;
	
	MainDelayedRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.showGuideIfNeeded();
		DelayUtil.execute(this.activity.delayedTask);
	}
}
