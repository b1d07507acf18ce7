/*
 * Singleton image cache under Images/Sys that spreads its files over subdirectories named by the
 * first two characters of each generated file name, so they do not all sit in one directory.
 */
package com.brinotro.jjg.parent.image;

import java.io.File;

/**
 * 系统图象cache
 */
public final class SysImageCache extends ImageCache {

    private static SysImageCache instance;

    static {
        instance = new SysImageCache();
    }

    public static SysImageCache getInstance() {
        return instance;
    }

    @Override
    protected final String getCacheDir(String filename) {
        // A name starting with "3f" goes into the base directory followed by "3f".
        String hashPrefix = filename.substring(0, 2);
        return getBaseDir() + hashPrefix;
    }

    @Override
    protected final String getSubDirectory() {
        return File.separator + "Images" + File.separator + "Sys";
    }

}
