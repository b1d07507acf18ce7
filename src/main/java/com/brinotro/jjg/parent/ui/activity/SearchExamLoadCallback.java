/*
 * Applies the results of one exam page load on the UI: new tests go into the adapter, an empty
 * later page marks that no more data exists, and the list or the empty text is shown depending on
 * the adapter count.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SearchExamLoadCallback implements ResultCallback {
    final SearchExamLoadTask task;

    SearchExamLoadCallback(SearchExamLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.task.activity.dismissDialog();
        // A cancelled task leaves the screen untouched apart from the closed dialog.
        if (!this.task.isCancelled()) {
            if (this.task.activity.subjects == null || this.task.activity.subjects.size() <= 0) {
                if (this.task.activity.loadState != 0) {
                    SearchExamActivity.markNoMoreData(this.task.activity);
                }
            } else {
                // The second argument is true whenever loadState is not 0, that is for follow-up
                // pages.
                this.task.activity.examAdapter.addTests(this.task.activity.subjects, this.task.activity.loadState != 0);
                this.task.activity.examAdapter.notifyDataSetChanged();
            }
            if (this.task.activity.examAdapter.getCount() <= 0) {
                this.task.activity.emptyText.setVisibility(View.VISIBLE);
                this.task.activity.listView.setVisibility(View.GONE);
            } else {
                this.task.activity.emptyText.setVisibility(View.GONE);
                this.task.activity.listView.setVisibility(View.VISIBLE);
            }
            this.task.activity.subjects.clear();
            SearchExamActivity.onLoadFinished(this.task.activity);
        }
    }
}
