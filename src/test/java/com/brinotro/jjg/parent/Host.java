/*
 * Prepares each test's run of the app. It stops the push connection and the CancellableThreads an
 * earlier test left, fixes the device id, starts an ApiServer on a free port and points
 * JJGApp.apiUrl at it. The returned server is the caller's to stop.
 */
package com.brinotro.jjg.parent;

import android.provider.Settings;

import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.kpush.KPushManager;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

/**
 * The device's part that the tests and the start play: a device id, and the API stand-in that the
 * app is pointed at by its setting JJGApp.apiUrl.
 */
public final class Host {

	private Host() {
	}

	public static ApiServer start() {
		// Each test is a fresh start of the app, but the JVM is not: the push connection and the
		// task threads an earlier test left end first, as they would with its process, so none
		// writes into this test's database.
		KPushManager.getInstance().stop();
		List<Thread> left = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// KPushPollThread is skipped here; the stop() call above covers the push connection.
			if (t instanceof CancellableThread && !t.getClass().getSimpleName().equals("KPushPollThread")) {
				t.interrupt();
				left.add(t);
			}
		}
		for (Thread t : left) {
			try {
				// Each thread gets up to 3 s after its interrupt; one that ignores the interrupt
				// keeps running past this wait.
				t.join(3000);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the remaining threads are still joined.
				Thread.currentThread().interrupt();
			}
		}
		// A fixed ANDROID_ID gives every run the same device id.
		Settings.Secure.putString(JJGApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric-device");
		// Port 0 lets the server take any free port, and apiUrl() reports the one chosen.
		ApiServer server = ApiServer.start(0);
		server.installTrustStore();
		JJGApp.apiUrl = server.apiUrl();
		return server;
	}
}
