/*
 * Ties the paging widget's callbacks to the search results: finishing the paging action loads the
 * next page through loadResults(), and starting it does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

class HomeworkSearchResultPagingListener implements ActionCallback {
    private final HomeworkSearchResultActivity activity;

    HomeworkSearchResultPagingListener(final HomeworkSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // do nothing
    }

    @Override
    public final void onStop() {
        activity.loadResults();
    }
}
