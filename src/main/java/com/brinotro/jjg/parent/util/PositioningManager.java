package com.brinotro.jjg.parent.util;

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
	 * Looper.
	 */
	final void start() {
		synchronized (locator) {
			locator.pendingCount = 0;
			locator.timer = new Timer();
			locator.timer.schedule(new PositioningTimeoutTask(this), TIMEOUT_MILLIS);
		}
		locator.startProviders();
	}
}
