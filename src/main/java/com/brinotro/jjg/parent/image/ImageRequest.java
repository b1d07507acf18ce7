/*
 * Mutable record carried from ImageLoader.queueLoad through the cache and network workers to
 * BitmapDisplayTask; viewTag holds the tag the view got at queue time.
 */
package com.brinotro.jjg.parent.image;

import android.app.Activity;
import android.widget.ImageView;

import com.brinotro.jjg.parent.request.ImageSize;

public final class ImageRequest {
    public String path;
    public ImageSize imageType;
    public ImageView imageView;
    public Long viewTag;
    public Activity activity;
    public ImageLoadCallback callback;
    public ImageCache loader;
    public boolean defaultAsThumbSize;

    protected ImageRequest() {
    }
}
