package com.brinotro.jjg.parent.ui.activity;

import android.widget.AbsListView;

final class SystemCoversScrollListener implements AbsListView.OnScrollListener {
    private final SystemCoversActivity activity;
    
    SystemCoversScrollListener(SystemCoversActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, so thumbnail loading depends only on scroll-state changes.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once the list has its adapter, thumbnails load from the first visible position each time
        // scrolling comes to rest.
        if (activity.coverList.getAdapter() != null) {
            if (scrollState == SCROLL_STATE_IDLE) {
                SystemCoversActivity.runCoverTask(activity, activity.coverList.getFirstVisiblePosition());
            }
        }
    }
}
