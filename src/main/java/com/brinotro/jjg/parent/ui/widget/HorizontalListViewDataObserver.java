package com.brinotro.jjg.parent.ui.widget;

import android.database.DataSetObserver;

final class HorizontalListViewDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    HorizontalListViewDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // markDataChanged runs under the list view's lock. Invalidate and the layout request follow
        // outside it.
        synchronized(this.listView){
            this.listView.markDataChanged();
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        // Invalidation fully resets the view rather than taking the markDataChanged path.
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
