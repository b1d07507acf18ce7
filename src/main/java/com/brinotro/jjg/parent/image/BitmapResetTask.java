/*
 * UI-thread Runnable run before a queued load: -1 clears the bitmap, -2 leaves the view untouched,
 * and any other value is used as a drawable resource id.
 */
package com.brinotro.jjg.parent.image;

import android.widget.ImageView;

final class BitmapResetTask implements Runnable {
    private ImageView imageView;
    private int resId;

    public BitmapResetTask(ImageView v, int id) {
        imageView = v;
        resId = id;
    }

    @Override
    public final void run() {
        if (resId == -1) {
            imageView.setImageBitmap(null);
        } else if (resId != -2) {
            imageView.setImageResource(resId);
        }
    }
}
