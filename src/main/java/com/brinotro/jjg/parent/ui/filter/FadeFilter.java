/*
 * Recolors a FilterBitmap's bitmap through a fixed color matrix. The result is drawn into a new
 * bitmap of equal size and config, which then replaces the old bitmap inside the same
 * FilterBitmap.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class FadeFilter implements ImageFilter {

	public FadeFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();

		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());

		// Rows give output red, green, blue and alpha from the input channels, and alpha is kept.
		// Gray 100 becomes about (113, 109, 136).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.720779f,
				0.207792f, 0.201299f, 0, 0, 0.240260f, 0.850649f, 0, 0, 0,
				0.149351f, 0.870130f, 0.337662f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);
		// The pixel array and sizes are not refreshed, so getRed and its siblings still read the
		// values from before the filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
