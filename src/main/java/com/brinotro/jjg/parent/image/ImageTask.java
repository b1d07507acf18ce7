/*
 * Download job stored in PendingDownloadMap. Its key joins path and size name, so one url at two
 * sizes gives two entries.
 */
package com.brinotro.jjg.parent.image;

import com.brinotro.jjg.parent.request.ImageSize;

final class ImageTask {
    public boolean downloading;
    public String path;
    public ImageSize imageType;
    public ImageCache loader;

    public static String buildKey(String path, ImageSize imageType) {
        return path + imageType.toString();
    }
}
