/*
 * Copies the header view's height into the list once layout has run, because getHeight gives a
 * real size only after layout.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.ViewTreeObserver;

final class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullToRefreshListView list;

    HeaderHeightListener(PullToRefreshListView list) {
        this.list = list;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        list.headerHeight = list.headerView.getHeight();

        // Unregistering makes this run once; otherwise every later layout pass would write
        // headerHeight again.
        list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
