package com.brinotro.jjg.parent;

import android.provider.Settings;

import standin.server.ApiServer;

/**
 * The device's part that the tests and the start play: a device id, and the API stand-in that the
 * app is pointed at by its setting JJGApp.apiUrl.
 */
public final class Host {

	private Host() {
	}

	public static ApiServer start() {
		Settings.Secure.putString(JJGApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric-device");
		ApiServer server = ApiServer.start(0);
		server.installTrustStore();
		JJGApp.apiUrl = server.apiUrl();
		return server;
	}
}
