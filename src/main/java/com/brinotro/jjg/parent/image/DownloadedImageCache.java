/*
 * ImageCache singleton for downloaded images, kept under Images/Downloaded and split into folders
 * named by each url's first two characters.
 */
package com.brinotro.jjg.parent.image;

import java.io.File;

public final class DownloadedImageCache extends ImageCache {

    private static DownloadedImageCache instance = new DownloadedImageCache();

    public static DownloadedImageCache getInstance() {
        return instance;
    }

    @Override
    protected final String getCacheDir(String url) {
        // The url needs at least two characters. For example, "ab12" maps to the base directory
        // plus "ab".
        return getBaseDir() + url.substring(0, 2);
    }

    @Override
    protected final String getSubDirectory() {
        return File.separator + "Images" + File.separator + "Downloaded";
    }
}
