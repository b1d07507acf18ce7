/*
 * Video helpers on the platform media classes: getRange opens the file with MediaMetadataRetriever
 * and parses its width and height metadata, returning null on any failure, and
 * createVideoThumbnail hands the work to ThumbnailUtils. Each call opens the file again; nothing
 * is cached.
 */
package com.brinotro.jjg.parent.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Video files: their size in pixels, thumbnails, and making a saved copy known to the gallery.
 */
public final class FileRanges {

	/**
	 * The video's width and height, or null if the file cannot be read as a video.
	 */
	public static FileRange getRange(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// A file with no video track, such as audio only, gives null for these keys.
			if (width == null || height == null) {
				return null;
			}
			// parseInt's NumberFormatException is a RuntimeException, so a non-numeric value also
			// ends in the catch below and returns null.
			return new FileRange(path, Integer.parseInt(width), Integer.parseInt(height));
		} catch (RuntimeException e) {
			// setDataSource throws IllegalArgumentException for a missing or unreadable file.
			LogUtil.logWarning("Unable to read video size: " + path);
			return null;
		} finally {
			// release has its own try, so a failure there cannot replace the value returned above.
			try {
				retriever.release();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * A frame of the video, or null.
	 *
	 * @param large true for a preview-sized picture (MINI_KIND, up to 512x384), false for a small
	 *            square one (MICRO_KIND, 96x96)
	 */
	public static Bitmap createVideoThumbnail(String path, boolean large) {
		return ThumbnailUtils.createVideoThumbnail(path,
				large ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND);
	}

}
