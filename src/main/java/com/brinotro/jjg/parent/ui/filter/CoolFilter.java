/*
 * Applies a fixed color matrix to the bitmap held by a FilterBitmap. It draws into a new bitmap of
 * the same size and config, which then replaces the old one inside the same FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class CoolFilter implements ImageFilter {

	public CoolFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());

		// Each row turns the input r, g, b and a, plus an offset, into one output channel, and
		// alpha passes through unchanged. Gray 100 becomes about (119, 99, 81).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.766234f,
				0.194805f, 0.227273f, 0, 0, 0.194805f, 0.701299f, 0.090909f, 0,
				0, 0, 0.214286f, 0.590909f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);
		// Only the bitmap is swapped; the pixel array still holds the values from before the
		// filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
