/*
 * Callback for a gallery image load. It always hides the progress bar. For event 0 it shows the
 * bitmap GalleryCache holds for the view's URL in matrix scale mode, or hides the image and asks
 * the view to retry when that bitmap is missing or recycled.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ImageLoadListener implements ResultCallback {
    final UrlTouchImageView view;

    ImageLoadListener(UrlTouchImageView view) {
        this.view = view;
    }

    @Override
    public final void onResult(int event, ErrorCodeException exception, Bundle extras) {
        view.progressBar.setVisibility(View.GONE);
        if (event == 0) {
            Bitmap bitmap = GalleryCache.getInstance().get(view.url);

            if (bitmap == null || bitmap.isRecycled()) {
                view.imageView.setVisibility(View.GONE);
                // Retries stop once retryCount reaches 2, and any event other than 0 only hides
                // the progress bar.
                if (view.retryCount < 2) {
                    view.retry();
                }
            } else {
                view.imageView.setVisibility(View.VISIBLE);
                view.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                view.setBitmap(bitmap);
            }
        }
    }
}
