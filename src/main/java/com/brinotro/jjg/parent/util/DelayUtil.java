/*
 * Thin wrappers over JJGApp.mainHandler, so callers on any thread can queue work on that handler's
 * thread; nothing here cancels a runnable once it is posted.
 */
package com.brinotro.jjg.parent.util;

import com.brinotro.jjg.parent.JJGApp;

/**
 * Runs Runnables on the thread of JJGApp.mainHandler, now or after a delay.
 */
public final class DelayUtil {
	/** Period of a runnable that reschedules itself through schedule. */
	private static final long SCHEDULE_PERIOD = 60000L;

	public static void postDelayed(long delayMillis, Runnable runnable) {
		JJGApp.mainHandler.postDelayed(runnable, delayMillis);
	}

	public static void post(Runnable runnable) {
		JJGApp.mainHandler.post(runnable);
	}

	/**
	 * Runs the runnable again after the fixed period.
	 */
	public static void schedule(Runnable runnable) {
		// Posts the runnable only once, 60 s from now; to repeat, the runnable has to call
		// schedule again itself.
		postDelayed(SCHEDULE_PERIOD, runnable);
	}
}
