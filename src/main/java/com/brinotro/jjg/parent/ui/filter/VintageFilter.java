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

public final class VintageFilter implements ImageFilter {

	public VintageFilter() {
	}

	@Override
	public FilterBitmap apply(FilterBitmap filteredBitmap) {
		Bitmap src = filteredBitmap.getBitmap();
		Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

		// Each row weights r, g and b into one output channel, and alpha is passed through. Gray
		// 100 becomes about (88, 151, 224).
		ColorMatrix colorMatrix = new ColorMatrix(new float[] { 0.545455f,
				0.194805f, 0.136364f, 0, 0, 0.207792f, 0.909091f, 0.396104f, 0,
				0, 0.850649f, 0.435065f, 0.954545f, 0, 0, 0, 0, 0, 1, 0 });

		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, new Matrix(), paint);
		// Only the bitmap is replaced; the pixel array still holds the colors from before the
		// filter.
		filteredBitmap.setBitmap(dstBitmap);
		return filteredBitmap;
	}
}
