/*
 * Immutable value: a path with a width and height, all set once by the constructor;
 * FileRanges.getRange builds one for a video.
 */
package com.brinotro.jjg.parent.util;

/**
 * A picture or video file with its size in pixels.
 */
public final class FileRange {
	public final String path;
	public final int width;
	public final int height;

	public FileRange(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
