/*
 * Builds the application's directory paths under the external storage root plus "jjg". The Saved,
 * Download and Cache paths are created by createDirectory on every call and come back with a
 * trailing separator. Only getSdCardUriPrefix and getDownloadDir check the mount state first and
 * return null; the others return a path in any state. The result of createDirectory is not
 * checked, so a path is returned even when the directory could not be made.
 */
package com.brinotro.jjg.parent.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡路径工具类。Every directory path returned here ends with a separator.
 */
public final class SdCardUtil {
	/** Root of the application's files on the SD card. */
	private static final String ROOT_DIR = "jjg";

	/**
	 * SD卡是否已挂载并可写
	 */
	public static boolean isSdCardAvailable() {
		// The state must equal MEDIA_MOUNTED exactly, so a card mounted read-only counts as
		// unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The application's root directory on the SD card, e.g. "/sdcard/jjg/". It is returned even
	 * when the card is not mounted.
	 */
	public static String getSdCardPath() {
		// For a storage root of /storage/emulated/0 this gives /storage/emulated/0/jjg/; no
		// directory is created here.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ ROOT_DIR + File.separator;
	}

	/**
	 * The directory public copies are saved under (getSaveDirectory(), a plain path: its callers
	 * open the result as a file), or null when the card is not mounted.
	 */
	public static String getSdCardUriPrefix() {
		// getSaveDirectory itself does no check, so callers that need the card to be mounted go
		// through this method instead.
		if (!isSdCardAvailable()) {
			return null;
		}
		return getSaveDirectory();
	}

	/**
	 * Where pictures and videos saved by the user go; created on each call.
	 */
	public static String getSaveDirectory() {
		String path = getSdCardPath() + "Saved" + File.separator;
		createDirectory(path);
		return path;
	}

	/**
	 * Where downloaded attachments go; created on each call. Null when the card is not mounted.
	 */
	public static String getDownloadDir() {
		if (!isSdCardAvailable()) {
			return null;
		}
		String path = getSdCardPath() + "Download" + File.separator;
		createDirectory(path);
		return path;
	}

	/**
	 * Directory for temporary files such as camera output; created on each call.
	 */
	public static String getCacheDirPath() {
		String path = getSdCardPath() + "Cache" + File.separator;
		createDirectory(path);
		return path;
	}

	/**
	 * Creates the directory and its parents.
	 *
	 * @return true if the directory exists afterwards
	 */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// isDirectory comes first because mkdirs returns false for a directory that already
		// exists. If a plain file has the same name, both calls fail and the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}
}
