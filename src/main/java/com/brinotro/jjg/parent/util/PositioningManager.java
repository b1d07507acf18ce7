/*
 * Starts one positioning run for a LocationResolver. Under the resolver's monitor it resets the
 * resolver's pendingCount and timer fields and arms a one-shot timeout task. Only then does it
 * start the resolver's providers, on a thread that has a Looper. The fields live on the resolver,
 * so the task and the resolver share them through that object.
 */
package com.brinotro.jjg.parent.util;

import android.os.Looper;

import com.brinotro.jjg.parent.JJGApp;

import java.util.Timer;

/**
 * One positioning run of LocationResolver: starts every provider and a timer that resolves with
 * whatever has been reported when the providers take too long.
 */
final class PositioningManager {
	/** How long the providers get before the result is taken as it is. */
	private static final long TIMEOUT_MILLIS = 30000L;

	final LocationResolver locator;

	PositioningManager(LocationResolver locator) {
		this.locator = locator;
	}

	/**
	 * Runs on the caller's thread, since the Google provider requests updates on the caller's
	 * Looper; a caller without one (a background task) has the providers started on the main
	 * thread.
	 */
	final void start() {
		// Both fields are written inside one block on the resolver's monitor, so other code that
		// locks the resolver sees them set together.
		synchronized (locator) {
			locator.pendingCount = 0;
			// Each run makes its own Timer; java.util.Timer runs the task on that timer's own
			// background thread, not on a Looper.
			locator.timer = new Timer();
			// The task gets this manager and runs once, 30000 ms from now, whether or not the
			// providers have answered.
			locator.timer.schedule(new PositioningTimeoutTask(this), TIMEOUT_MILLIS);
		}
		if (Looper.myLooper() == null) {
			JJGApp.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					locator.startProviders();
				}
			});
			// Without this return the providers would also be started on this Looper-less thread,
			// so they would run twice.
			return;
		}
		locator.startProviders();
	}
}
