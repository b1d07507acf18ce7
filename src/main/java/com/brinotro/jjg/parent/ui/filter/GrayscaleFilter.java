/*
 * Turns a FilterBitmap's bitmap to gray by drawing it through a color matrix into a new bitmap of
 * equal size and config, which then replaces the old bitmap inside the same FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class GrayscaleFilter implements ImageFilter {

	public GrayscaleFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),src.getConfig());

		// Every output color channel is 0.3333 times the sum of r, g and b, and alpha is kept.
		// Example: (90, 150, 210) becomes about (150, 150, 150).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.3333f,
				0.3333f, 0.3333f, 0, 0, 0.3333f, 0.3333f, 0.3333f, 0, 0,
				0.3333f, 0.3333f, 0.3333f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);
		// Only the bitmap is replaced; the pixel array keeps the colors from before the filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
