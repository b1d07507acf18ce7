/*
 * Process-wide map from url to decoded Bitmap behind one eagerly created instance; every method is
 * synchronized on it, so loader threads and the UI thread can share it. Entries are never removed
 * one by one; they stay until clear recycles them all.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoded gallery bitmaps by url, shared by the gallery screens; clear frees them all.
 */
public final class GalleryCache {
    private static final GalleryCache INSTANCE = new GalleryCache();

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private GalleryCache() {
    }

    public static GalleryCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String url) {
        return bitmaps.get(url);
    }

    public synchronized void put(String url, Bitmap bitmap) {
        // A second put for the same url replaces the entry without recycling the bitmap it held.
        bitmaps.put(url, bitmap);
    }

    /**
     * Recycles and forgets every bitmap; call it only once no view shows them any more.
     */
    public synchronized void clear() {
        for (Bitmap bitmap : bitmaps.values()) {
            // Null values and bitmaps already recycled elsewhere are skipped, so no bitmap is
            // recycled twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
