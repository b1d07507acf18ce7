/*
 * ViewPager whose only change is in touch interception: an IllegalArgumentException from the
 * superclass is caught and the event is treated as not intercepted. Both constructors pass
 * straight to ViewPager.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the photo gallery pages; a touch it cannot read (a stray pointer index during a
 * pinch) is dropped instead of crashing.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event with the page view instead of the pager.
            return false;
        }
    }
}
