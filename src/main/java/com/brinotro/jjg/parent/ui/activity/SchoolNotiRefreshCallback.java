/*
 * Pushes the queried notices into the list adapter, then stops the progress view and the
 * pull-to-refresh indicator.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SchoolNotiRefreshCallback implements ResultCallback {
    final SchoolNotiActivity activity;

    SchoolNotiRefreshCallback(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        // With no notices the adapter keeps its current groups and is only told to redraw.
        if (this.activity.notices.size() == 0) {
            this.activity.adapter.notifyDataSetChanged();
        } else {
            // Same lock as SchoolNotiQueryTask, which replaces the notices list.
            synchronized (SchoolNotiActivity.lock) {
                this.activity.adapter.setGroups(this.activity.notices);
            }
            this.activity.adapter.notifyDataSetChanged();
        }
        this.activity.progressView.hide();
        this.activity.listView.onRefreshComplete();
    }
}
