/*
 * Drives paging of the exam list: when a load action stops, it either ends loading if loadState is
 * -1 or advances loadState by one and searches again.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class SearchExamLoadListener implements ActionCallback {
    final SearchExamActivity activity;

    SearchExamLoadListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        if (this.activity.loadState == -1) {
            SearchExamActivity.onLoadFinished(this.activity);
            return;
        }
        SearchExamActivity searchExamActivity = this.activity;
        searchExamActivity.loadState++;
        this.activity.startSearch();
    }
}
