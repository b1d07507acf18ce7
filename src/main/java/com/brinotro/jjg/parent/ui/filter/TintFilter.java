/*
 * Tints a FilterBitmap's bitmap by drawing it through a fixed color matrix into a new bitmap of
 * the same size and config, which then replaces the old bitmap inside the same FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class TintFilter implements ImageFilter {

	public TintFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());

		// Rows produce red, green and blue from weighted input channels, and alpha is kept. Gray
		// 100 becomes about (127, 124, 110).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.525971f,
				0.389610f, 0.350649f, 0, 0, 0.409091f, 0.253247f, 0.577922f, 0,
				0, 0, 0.285714f, 0.818820f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);

		// The pixel array and sizes stay as they were, so later pixel reads see the colors from
		// before the filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
