/*
 * Finishes a school notice load: on success it reloads notices into the list, otherwise it passes
 * the code and exception to sendRequest and stops the refresh and progress indicators.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SchoolNotiLoadCallback implements ResultCallback {
    final SchoolNotiActivity activity;

    SchoolNotiLoadCallback(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        if (resultCode == 0) {
            this.activity.loadNotices();
            return;
        }
        this.activity.sendRequest(resultCode, e, -1);
        this.activity.listView.onRefreshComplete();
        this.activity.progressView.hide();
    }
}
