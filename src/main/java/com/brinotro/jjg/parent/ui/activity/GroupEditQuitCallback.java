/*
 * Handles the result of quitting a group from the edit screen. Code 0 shows a long toast and
 * finishes the activity. Every other code goes to the activity's sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupEditQuitCallback implements ResultCallback {
    final GroupEditActivity activity;

    GroupEditQuitCallback(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        // Only code 0 counts as success. Every other code, including 400 or 403, goes to
        // sendRequest with -1.
        if (resultCode == 0) {
            this.activity.showToast(R.string.toast_group_create_success, 1);
            this.activity.finish();
            // Returns so that the failure path never runs after finish.
            return;
        }
        this.activity.sendRequest(resultCode, e, -1);
    }
}
