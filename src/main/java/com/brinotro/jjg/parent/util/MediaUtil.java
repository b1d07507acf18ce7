/*
 * Hands one file path to Android's media scanner so that the gallery lists the file.
 */
package com.brinotro.jjg.parent.util;

import android.media.MediaScannerConnection;

import com.brinotro.jjg.parent.JJGApp;

/**
 * 媒体库工具类
 */
public final class MediaUtil {
	/**
	 * Asks the media scanner to add the file, so that a saved picture or video shows up in the
	 * gallery. Returns at once; the scan runs in the background.
	 */
	public static void scanFile(String path) {
		// Both nulls leave the MIME type to the scanner and ask for no completion callback; the
		// app context ties no activity to the scan.
		MediaScannerConnection.scanFile(JJGApp.appContext, new String[] { path }, null, null);
	}
}
