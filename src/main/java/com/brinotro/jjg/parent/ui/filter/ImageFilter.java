/*
 * Contract for one image effect: it takes a FilterBitmap and returns the filtered result.
 */
package com.brinotro.jjg.parent.ui.filter;

public interface ImageFilter {
    public FilterBitmap apply(FilterBitmap bitmap);
}
