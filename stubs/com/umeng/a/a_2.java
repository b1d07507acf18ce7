package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's entry class (the real SDK is not served): the app calls a() at
 * start and a(Context)/b(Context) when a screen resumes/pauses. Nothing is collected or sent.
 */
public final class a_2 {

	private a_2() {
	}

	/** Start of the app. */
	public static void a() {
	}

	/** A screen resumed. */
	public static void a(Context context) {
	}

	/** A screen paused. */
	public static void b(Context context) {
	}
}
