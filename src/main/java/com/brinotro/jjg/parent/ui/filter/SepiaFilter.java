/*
 * Recolors a FilterBitmap's bitmap by drawing it through a fixed color matrix into a new bitmap of
 * equal size and config, which then replaces the old bitmap in the same FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class SepiaFilter implements ImageFilter {
	public SepiaFilter() {
	}

	@Override
	public final FilterBitmap apply(FilterBitmap rp) {
		Bitmap src = rp.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());

		// Each row weights r, g and b into one output channel, and alpha is passed through. Gray
		// 100 becomes about (127, 151, 225).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.545455f,
				0.194805f, 0.532468f, 0, 0, 0.207792f, 0.909091f, 0.396104f, 0,
				0, 0.856049f, 0.435065f, 0.954545f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);

		// Only the bitmap changes; the pixel array keeps the colors from before the filter.
		rp.setBitmap(dstBitmap);
		return rp;
	}
}
