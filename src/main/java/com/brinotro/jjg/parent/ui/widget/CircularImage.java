/*
 * MaskedImage whose mask is a view-sized ARGB_8888 bitmap holding an opaque black, anti-aliased
 * oval that touches all four edges. A square view gets a circle and a wider view gets an ellipse.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Bitmap createMask() {
        // This needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
        // Each call allocates a new bitmap.
        final int width = getWidth();
        final int height = getHeight();

        final Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (mask == null) {
            return null;
        }
        final Canvas canvas = new Canvas(mask);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        final RectF oval = new RectF(0, 0, width, height);
        canvas.drawOval(oval, paint);

        return mask;
    }
}
