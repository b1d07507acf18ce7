/*
 * Runnable that requests a new layout of the list view when run, so callers can post a relayout
 * for later.
 */
package com.brinotro.jjg.parent.ui.widget;

final class HorizontalListViewRelayoutRunnable implements Runnable {
    final HorizontalListView listView;

    HorizontalListViewRelayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    public void run() {
        this.listView.requestLayout();
    }
}
