/*
 * Solarizes a picture channel by channel and swaps the result into rp, leaving the source bitmap's
 * pixels untouched.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;

public final class SolarizeFilter implements ImageFilter {

	public SolarizeFilter() {
	}

	@Override
	public final FilterBitmap apply(FilterBitmap rp) {
		int width = rp.getWidth();
		int height = rp.getHeight();
		int[] out = new int[width * height];

		// Channels above the threshold are inverted, the rest kept, e.g. (200,100,50) becomes
		// (55,100,50). Alpha is opaque.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = solarize(rp.getRed(x, y));
				int g = solarize(rp.getGreen(x, y));
				int b = solarize(rp.getBlue(x, y));
				out[width * y + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}

		// Drawn into a new mutable bitmap, so an immutable source is fine.
		Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dstBitmap.setPixels(out, 0, width, 0, 0, width, height);
		rp.setBitmap(dstBitmap);
		return rp;
	}

	private static int solarize(int c) {
		// The threshold is exclusive: 128 stays 128 while 129 becomes 126, so every result lies
		// within 0..128.
		return c > 128 ? 255 - c : c;
	}
}
