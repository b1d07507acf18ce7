/*
 * Downloads one size variant of an image into the file path that the image cache assigns for that
 * URL and size, and crops thumbnails to a square once they are saved.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageCache;

import java.util.Map;

public final class ImageDownloadRequest extends ResumableDownload {
    private ImageSize size;
    private String url2;

    public ImageDownloadRequest(ImageCache cache, String url, ImageSize size) {
        this(cache, url, size, null);
    }

    public ImageDownloadRequest(ImageCache cache, String url, ImageSize size,
            ActivityProgressCallback callback) {
        super(url, cache.getCachedPath(url, size), callback);
        this.size = size;
        this.url2 = url;
    }

    /**
     * Strips the gray suffix, remembers the stripped URL and then adds a size path. A URL ending
     * in /abc becomes /abc/m for MEDIUM and /abc/t for THUMBNAIL, and is unchanged for ORIGINAL.
     */
    protected final String getUrl() {
        String bigUrl = ImageCache.stripGraySuffix(url2);
        this.url2 = bigUrl;
        switch (size) {
        case MEDIUM:
            bigUrl = bigUrl + "/m";
            break;
        case THUMBNAIL:
            bigUrl = bigUrl + "/t";
            break;
        default:
            break;
        }

        return bigUrl;
    }

    @Override
    protected final void addBody(Map body) {
    }

    @Override
    protected final void onDownloaded(String path) {
        if (this.size == ImageSize.THUMBNAIL) {
            DownloadedImageCache.getInstance();
            DownloadedImageCache.cropToSquare(path);
        }
    }
}
