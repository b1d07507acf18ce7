/*
 * Holds the x and y offsets passed along when the crop bitmap is loaded.
 */
package com.brinotro.jjg.parent.ui.activity;

final class CropOffset {

    CropOffset(CropImageActivity activity2) {
        activity = activity2;
    }

    int offsetX;
    int offsetY;
    final CropImageActivity activity;
}
