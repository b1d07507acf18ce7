/*
 * Pairs a bitmap with an opaque copy of its pixels, kept in a row-major int array indexed by width
 * * y + x. getRed, getGreen and getBlue read the array, and setArgb writes both the array and the
 * bitmap. setBitmap swaps only the bitmap and leaves the array and the sizes as they were.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.graphics.Bitmap;

public final class FilterBitmap {
    private int width, height;
    protected int[] pixels;
    private Bitmap bitmap;
    private String format;

    public FilterBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
        this.format = "jpg";

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        toOpaque();
    }
    
    /**
     * Copies the bitmap into pixels and sets every alpha byte to 0xFF, without changing the bitmap
     * itself. Example: 0x80102030 becomes 0xFF102030.
     */
    private void toOpaque() {
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++) {
                int r = (pixels[width * i + j] >> 16) & 0xff;
                int g = (pixels[width * i + j] >> 8) & 0xff;
                int b = pixels[width * i + j] & 0xff;
                pixels[width * i + j] = alpha | (r << 16) | (g << 8) | b;
            }
    }

    /**
     * x and y must lie inside the bitmap and r, g, b in 0..255, because the parts are added rather
     * than masked. setPixel needs a mutable bitmap. Example: r=255, g=0, b=16 stores 0xFFFF0010.
     */
    public final void setArgb(int x, int y, int r, int g, int b) {
        pixels[bitmap.getWidth() * y + x] = (255 << 24) + (r << 16) + (g << 8)
                + b;

        bitmap.setPixel(x, y, pixels[bitmap.getWidth() * y + x]);
    }

    /**
     * Masks before an unsigned shift, so 0xFF102030 gives 16.
     */
    public final int getRed(int x, int y) {
        return (pixels[width * y + x] & 0x00ff0000) >>> 16;
    }

    public final int getGreen(int x, int y) {
        return (pixels[width * y + x] & 0x0000ff00) >>> 8;
    }

    public final int getBlue(int x, int y) {
        return pixels[width * y + x] & 0x000000ff;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
