/*
 * Calls loadMore while the grid is not idle and its last item is visible, but only once at least
 * 32 items are loaded. The current scroll state is stored in pageSize for onScroll to read.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.widget.AbsListView;

final class PhotoGridScrollListener implements AbsListView.OnScrollListener {
	
	PhotoGridScrollListener(PhotoGridActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		activity.pageSize = scrollState;
	}
	
	@Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// With 32 items, a first visible index of 24 and 8 visible items reach the end; 31 loaded
		// items never trigger loadMore.
		if (activity.pageSize != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount >= 32) {
			activity.loadMore();
		}
	}
	
	final PhotoGridActivity activity;
}
