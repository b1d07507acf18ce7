/*
 * Result callback that ignores the code, error and bundle and calls refreshList, so the group list
 * redraws after success and failure alike.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupListRefreshHandler implements ResultCallback {
    final GroupListActivity activity;

    GroupListRefreshHandler(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle result) {
        this.activity.refreshList();
    }
}
