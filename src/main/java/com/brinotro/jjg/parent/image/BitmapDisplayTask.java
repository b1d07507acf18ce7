/*
 * UI-thread Runnable that puts a decoded bitmap into the request's view, unless the view has since
 * been tagged for a newer request.
 */
package com.brinotro.jjg.parent.image;

import android.graphics.Bitmap;

final class BitmapDisplayTask implements Runnable {
    final ImageRequest request;
    final Bitmap bitmap;

    BitmapDisplayTask(ImageRequest ir, Bitmap bm) {
        request = ir;
        bitmap = bm;
    }

    @Override
    public final void run() {
        if (!ImageLoader.isViewReused(request)) {
            request.imageView.setImageBitmap(bitmap);
            // Alpha is set on every display because views get reused: grayscale paths are drawn at
            // 80 of 255, all others at full opacity.
            if (ImageCache.isGrayscale(request.path)) {
                request.imageView.setAlpha(80);
            } else {
                request.imageView.setAlpha(255);
            }
        }
    }
}
