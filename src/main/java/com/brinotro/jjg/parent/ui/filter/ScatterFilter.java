/*
 * Replaces each interior pixel with the color of a randomly chosen one of its eight neighbours,
 * working in place on the FilterBitmap, so neighbours above and to the left may already have been
 * changed.
 */
package com.brinotro.jjg.parent.ui.filter;

import java.util.Random;

public final class ScatterFilter implements ImageFilter {

    private int width, height;

    public ScatterFilter() {
    }

    @Override
    public final FilterBitmap apply(FilterBitmap rp) {
        width = rp.getWidth();
        height = rp.getHeight();
        Random r = new Random(); 
        // Border rows and columns are skipped so that neighbours stay in range; an image narrower
        // or shorter than 3 pixels comes back unchanged.
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                int nPosX = j, nPosY = i;

                // pick a random neighbour other than the pixel itself
                while (nPosX == j && nPosY == i) {
                    // Each try picks an offset of -1 to 1 on both axes; the 1 in 9 chance of
                    // landing on the pixel itself is retried.
                    nPosX = j - 1 + r.nextInt(3);
                    nPosY = i - 1 + r.nextInt(3);
                }

                rp.setArgb(j, i, rp.getRed(nPosX, nPosY), rp.getGreen(nPosX,
                        nPosY), rp.getBlue(nPosX, nPosY));
            }
        }

        return rp;
    }
}
