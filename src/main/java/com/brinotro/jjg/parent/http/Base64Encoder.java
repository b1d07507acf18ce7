/*
 * Package-private helper that turns the first len bytes of an array into Base64 text via
 * android.util.Base64.
 */
package com.brinotro.jjg.parent.http;

import android.util.Base64;

final class Base64Encoder {

	private Base64Encoder() {
	}

	/** Base64 of the first len bytes, on one line (it goes into a header). */
	static String encode(byte[] data, int len) {
		return Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
	}
}
