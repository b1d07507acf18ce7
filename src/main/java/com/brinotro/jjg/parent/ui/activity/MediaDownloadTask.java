/*
 * Downloads the original-size image for a URL into the shared DownloadedImageCache, reporting
 * progress to the activity. If nothing then exists at the cache's getFileUrl path, it calls
 * copyFile with that path and the cached original's path, and saves the image at the getFileUrl
 * path to the gallery.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ActivityProgressCallback;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.ImageUtil;

import java.io.IOException;

final class MediaDownloadTask extends BackgroundTask {
    final ChatActivity activity;
    private final String url;

    public MediaDownloadTask(final ChatActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void execute(final Bundle data) throws IOException {
        new ImageDownloadRequest(DownloadedImageCache.getInstance(), url, 
                ImageSize.ORIGINAL, new ActivityProgressCallback(activity)).execute(null);
        final String bigImage = DownloadedImageCache.getInstance().findCachedPath(url,
                ImageSize.ORIGINAL);
        // findCachedPath and getFileUrl give two separate paths for the same URL. Only the
        // getFileUrl path is checked, so an existing file there skips both the copy and the
        // gallery save.
        final String fileTempPath = DownloadedImageCache.getInstance().getFileUrl(url);
        if (!FileUtil.fileExists(fileTempPath)) {
            FileUtil.copyFile(fileTempPath, bigImage);
            ImageUtil.saveImageToGallery(fileTempPath);
        }
    }
}
