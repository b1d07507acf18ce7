/*
 * Holds the four float edges of a crop rectangle.
 */
package com.brinotro.jjg.parent.ui.activity;

public final class CropRect {

    public CropRect(CropImageActivity cropimageactivity) {
        activity = cropimageactivity;
    }

    /**
     * Copies the edges of croprect, but the activity reference comes from the first argument
     * rather than from croprect.
     */
    public CropRect(CropImageActivity cropimageactivity, CropRect croprect) {
        activity = cropimageactivity;
        left = croprect.left;
        top = croprect.top;
        right = croprect.right;
        bottom = croprect.bottom;
    }

    public float left;
    public float right;
    public float top;
    public float bottom;
    final CropImageActivity activity;
}
