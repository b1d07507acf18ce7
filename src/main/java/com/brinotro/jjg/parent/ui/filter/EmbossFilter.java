/*
 * Turns a picture into a grey relief. Each pixel is compared with its diagonal neighbours, and the
 * result replaces the bitmap held by rp, which is returned.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;

public final class EmbossFilter implements ImageFilter {

	public EmbossFilter() {
	}

	@Override
	public final FilterBitmap apply(FilterBitmap rp) {
		int width = rp.getWidth();
		int height = rp.getHeight();
		int[] out = new int[width * height];

		// Each pixel becomes the grey of 128 plus the difference between its lower-right and
		// upper-left neighbours, so edges stand out and flat areas turn mid-grey. Border pixels
		// use themselves in place of the missing neighbour.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int x0 = x > 0 ? x - 1 : x, y0 = y > 0 ? y - 1 : y;
				int x1 = x < width - 1 ? x + 1 : x, y1 = y < height - 1 ? y + 1 : y;
				int r = rp.getRed(x1, y1) - rp.getRed(x0, y0);
				int g = rp.getGreen(x1, y1) - rp.getGreen(x0, y0);
				int b = rp.getBlue(x1, y1) - rp.getBlue(x0, y0);
				// Example: channel differences of 30, 60 and 90 give 128 + 60 = 188. The sum can
				// reach ±765, so grey is clamped to 0..255. Division truncates toward zero, so a
				// sum of -2 still gives 128.
				int grey = 128 + (r + g + b) / 3;
				if (grey < 0) {
					grey = 0;
				} else if (grey > 255) {
					grey = 255;
				}
				out[width * y + x] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
			}
		}

		// Drawn into a new mutable bitmap, so an immutable source is fine.
		Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dstBitmap.setPixels(out, 0, width, 0, 0, width, height);
		rp.setBitmap(dstBitmap);
		return rp;
	}
}
