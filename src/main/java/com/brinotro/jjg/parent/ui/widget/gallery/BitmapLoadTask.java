/*
 * Background step that makes a gallery view's image available in GalleryCache under the view's
 * URL. It checks GalleryCache first, then the downloaded-image cache at medium size. Only when
 * both miss does it run a download request, call checkCancelled and read the downloaded-image
 * cache again. Any bitmap found is put into GalleryCache, where ImageLoadListener looks it up by
 * the same URL.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.request.ImageSize;

final class BitmapLoadTask extends BackgroundTask {

    final UrlTouchImageView view;

    BitmapLoadTask(UrlTouchImageView view) {
        this.view = view;
    }

    @Override
    public final void execute(Bundle extras) {
        if (GalleryCache.getInstance().get(view.url) == null) {
            try {
                Bitmap bitmap = ImageLoader.getCachedBitmap(DownloadedImageCache.getInstance(), view.url, ImageSize.MEDIUM);
                if (bitmap == null) {
                    new ImageDownloadRequest(DownloadedImageCache.getInstance(), view.url, ImageSize.MEDIUM, null).execute(extras);
                    checkCancelled();
                    bitmap = ImageLoader.getCachedBitmap(DownloadedImageCache.getInstance(), view.url, ImageSize.MEDIUM);
                }

                if (bitmap != null) {
                    GalleryCache.getInstance().put(view.url, bitmap);
                }
            } catch (ErrorCodeException e) {
                // An error code only ends the attempt: nothing is cached, so the listener finds no
                // bitmap for the URL.
                e.getErrorCode();
            }
        }
    }
}
