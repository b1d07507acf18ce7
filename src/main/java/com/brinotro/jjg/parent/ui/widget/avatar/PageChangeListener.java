/*
 * Pager listener that keeps the page indicator in step with the pager. Selecting a page lights its
 * dot through highlightIndicator, and scroll events are ignored.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VisitorPanel panel;

    PageChangeListener(VisitorPanel panel) {
        this.panel = panel;
    }

    public final void onPageSelected(int position) {
        this.panel.highlightIndicator(position);
    }

    public final void onPageScrolled(int arg0, float arg1,
            int arg2) {
    }

    public final void onPageScrollStateChanged(int arg0) {
    }
}
