/*
 * The context and the options are ignored: each b() call starts a new thread that reports what
 * locate() reads from system properties at that moment.
 */
package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the location SDK's client (the device's positioning). It reports the position set
 * in the system properties baidu.location.latitude / .longitude (and .city / .district) to the
 * registered listener, on a thread of its own; without them it reports 62, no fix.
 */
public final class e {
	private c listener;
	private boolean started;

	public e(Context context) {
	}

	/** Registers the listener. */
	public void b(c aListener) {
		listener = aListener;
	}

	/** Sets the options. */
	public void a(k option) {
	}

	/** Whether the client is started. */
	public boolean c() {
		return started;
	}

	/** Starts the client and reports a first result. */
	public void d() {
		started = true;
		b();
	}

	/** Stops the client. */
	public void e() {
		started = false;
	}

	/** Requests a result; 0 when the request was taken, 1 when the client is not started. */
	public int b() {
		if (!started || listener == null) {
			return 1;
		}
		final c target = listener;
		new Thread() {
			@Override
			public void run() {
				target.a(locate());
			}
		}.start();
		return 0;
	}

	static a_2 locate() {
		a_2 result = new a_2();
		String lat = System.getProperty("baidu.location.latitude");
		String lon = System.getProperty("baidu.location.longitude");
		if (lat == null || lon == null) {
			result.type = 62;
			return result;
		}
		result.type = 61;
		result.latitude = Double.parseDouble(lat);
		result.longitude = Double.parseDouble(lon);
		result.b.b = System.getProperty("baidu.location.city", "");
		result.b.c = System.getProperty("baidu.location.district", "");
		result.b.g = result.b.b + result.b.c;
		return result;
	}
}
