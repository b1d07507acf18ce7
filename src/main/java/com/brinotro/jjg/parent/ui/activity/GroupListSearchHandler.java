/*
 * Result callback for a group keyword search. Whatever the result code, it shows the results for
 * the stored keyword.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupListSearchHandler implements ResultCallback {
    final GroupListActivity activity;

    final String keyword;

    GroupListSearchHandler(GroupListActivity activity, String str) {
        this.activity = activity;
        this.keyword = str;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        GroupListActivity.showSearchResult(this.activity, this.keyword);
        // The progress bar is hidden only after the results are shown.
        this.activity.progressBar.hide();
    }
}
