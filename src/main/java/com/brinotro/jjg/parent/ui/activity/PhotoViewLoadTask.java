/*
 * Background step that downloads the current photo into the shared downloaded-image cache. It then
 * reads the bitmap back through the activity's static image loader and stores it on the activity
 * for the download callback to show.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;

import java.lang.ref.SoftReference;

final class PhotoViewLoadTask extends BackgroundTask {

    final PhotoViewActivity activity;

    PhotoViewLoadTask(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle parameters) {
        new ImageDownloadRequest(DownloadedImageCache.getInstance(), this.activity.currentUrl, this.activity.sizeType,
                null).execute(null);
        // Cancellation is checked after the download and before the bitmap is read.
        checkCancelled();
        this.activity.bitmap = ImageLoader.getCachedBitmap(PhotoViewActivity.imageLoader, this.activity.currentUrl,
                this.activity.sizeType);
        // A null bitmap is turned into ErrorCodeException 120001.
        if (activity.bitmap == null) {
            throw new ErrorCodeException(120001);
        }
        // The bitmap is cached only when a photo list is being browsed. A SoftReference lets the
        // garbage collector reclaim it under memory pressure.
        if (this.activity.hasPhotoList) {
            this.activity.bitmapCache.put(this.activity.currentUrl, new SoftReference<>(this.activity.bitmap));
        }
    }
}
