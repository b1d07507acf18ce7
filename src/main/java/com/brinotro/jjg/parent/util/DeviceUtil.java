/*
 * Device and app facts for the rest of the app. init reads the screen size class, camera-intent
 * support and heap class once from JJGApp.appContext and caches them in static fields; each of
 * those getters calls init first, so the first call must come after appContext is set. The
 * version, debug flag and device id are read from the context on every call, and the SDK checks
 * compare Build.VERSION.SDK_INT with fixed API levels.
 */
package com.brinotro.jjg.parent.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.brinotro.jjg.parent.JJGApp;

/**
 * 设备与应用信息工具类
 */
public final class DeviceUtil {
	private static final String PACKAGE_NAME = "com.brinotro.jjg.parent";

	/** Devices whose per-app heap is at least this many MB count as high end. */
	private static final int HIGH_END_MEMORY_CLASS = 64;

	private static boolean initialized = false;
	private static boolean tablet;
	private static boolean intentCameraSupported;
	private static boolean highEnd;

	/**
	 * Reads the device properties that do not change while the process runs. Needs
	 * JJGApp.appContext; the getters call it themselves.
	 */
	public static synchronized void init() {
		// With the method synchronized, the reads happen at most once even when several threads
		// call the getters.
		if (initialized) {
			return;
		}
		Context context = JJGApp.appContext;
		// The mask keeps only the size class; both LARGE and XLARGE count as tablet.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		tablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// resolveActivity returns null when no installed activity handles the capture intent.
		intentCameraSupported = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.resolveActivity(context.getPackageManager()) != null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is the per-app heap limit in MB: 48 gives false, 64 or more gives true.
		highEnd = am.getMemoryClass() >= HIGH_END_MEMORY_CLASS;
		// Set last, so if a read above throws, init runs again on the next call.
		initialized = true;
	}

	/**
	 * The application package, without a trailing dot. It does not need a Context, so it is safe
	 * in static initializers.
	 */
	public static String getPackageName() {
		return PACKAGE_NAME;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True for a debuggable build. False while JJGApp.appContext is not set yet.
	 */
	public static boolean isDebuggable() {
		Context context = JJGApp.appContext;
		return context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isTablet() {
		init();
		return tablet;
	}

	/**
	 * Whether a camera app answers MediaStore.ACTION_IMAGE_CAPTURE. Otherwise the built-in camera
	 * screen is used.
	 */
	public static boolean isIntentCameraSupported() {
		init();
		return intentCameraSupported;
	}

	/**
	 * The saved accounts grid on the sign-in screen is always shown.
	 */
	public static boolean isAccountGridEnabled() {
		return true;
	}

	/**
	 * The update check at sign-in runs on every device.
	 */
	public static boolean needsAccessCheck() {
		return true;
	}

	public static boolean isHighEnd() {
		init();
		return highEnd;
	}

	/**
	 * ThumbnailUtils.createVideoThumbnail exists from API 8.
	 */
	public static boolean canCreateVideoThumbnail() {
		return getSdkVersion() >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * The framework DatePicker keeps its day field in mDaySpinner from API 11 and in mDayPicker
	 * before.
	 */
	public static boolean usesDaySpinner() {
		return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		// null when the package info cannot be read.
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// 0 when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Settings.Secure.ANDROID_ID; it needs no permission.
	 */
	public static String getDeviceId() {
		// Requires JJGApp.appContext to be set.
		return Settings.Secure.getString(JJGApp.appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	private static PackageInfo getPackageInfo() {
		Context context = JJGApp.appContext;
		try {
			// Asks for the context's own package, not PACKAGE_NAME, with no extra flags.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The own package is always installed.
			return null;
		}
	}
}
