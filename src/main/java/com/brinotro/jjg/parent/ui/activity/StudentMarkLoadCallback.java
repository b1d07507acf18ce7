/*
 * Runs after StudentMarkLoadTask finishes and puts the activity's converted exam items into its
 * adapter. It then shows either the list or an empty-state text, depending on whether the adapter
 * has any rows.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class StudentMarkLoadCallback implements ResultCallback {

    private final StudentMarkLoadTask loadTask;

    StudentMarkLoadCallback(StudentMarkLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        // A cancelled load leaves the screen untouched, so a stale result does not overwrite the
        // views; resultCode and the error are not consulted.
        if (!loadTask.isCancelled()) {
            loadTask.activity.adapter.setItems(loadTask.activity.examItems);
            if (loadTask.activity.adapter.getCount() > 0) {
                loadTask.activity.listView.setVisibility(View.VISIBLE);
                loadTask.activity.adapter.notifyDataSetChanged();
                loadTask.activity.emptyView.setVisibility(View.GONE);
            } else {
                loadTask.activity.emptyView.setText(R.string.mark_empty);
                loadTask.activity.emptyView.setVisibility(View.VISIBLE);
                loadTask.activity.listView.setVisibility(View.GONE);
            }
        }
    }
}
