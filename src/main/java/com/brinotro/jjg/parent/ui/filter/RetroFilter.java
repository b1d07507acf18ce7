/*
 * Recolors a FilterBitmap's bitmap by drawing it through a fixed color matrix into a new bitmap of
 * the same size and config, which then replaces the old bitmap inside the same FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class RetroFilter implements ImageFilter {

	public RetroFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());

		// Rows map the input r, g and b to output red, green and blue, and alpha is passed
		// through. Gray 200 becomes about (182, 196, 170).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.402597f,
				0.207792f, 0.298701f, 0, 0, 0.279221f, 0.480519f, 0.220779f, 0,
				0, 0.110390f, 0.201299f, 0.538961f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);
		// The pixel array is left as it was, so pixel reads on the returned object still see the
		// colors from before the filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
