/*
 * Singleton FileCache for video files: it keeps them under the Video subdirectory, gives them the
 * .mp4 extension and builds temporary names from the current time in milliseconds.
 */
package com.brinotro.jjg.parent.image;

import java.io.File;

/**
 * 对应的是文件存放目录
 */
public final class VideoFileCache extends FileCache {

    private static VideoFileCache instance;

    static {
        instance = new VideoFileCache();
    }

    private VideoFileCache() {
    }

    public static VideoFileCache getInstance() {
        return instance;
    }

    @Override
    protected final String getSubDirectory() {
        return File.separator + "Video";
    }

    @Override
    protected final String getExtension() {
        return ".mp4";
    }

    @Override
    protected final String getTempFileName() {
        return "video_temp_" + System.currentTimeMillis() + getExtension();
    }

}
