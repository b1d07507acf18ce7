/*
 * Handles the result of closing a group from the edit screen. It picks a long toast by result
 * code, or generic sendRequest handling, and resets confirmDialog on every path. Only code 0 also
 * finishes the screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupEditCloseCallback implements ResultCallback {
    final GroupEditActivity activity;

    GroupEditCloseCallback(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        // Success and 403 close the confirm dialog; 400 and every other code reset it instead.
        if (resultCode == 0) {
            // The second argument 1 equals Toast.LENGTH_LONG.
            this.activity.showToast(R.string.toast_group_edit_success, 1);
            this.activity.finish();
            // finish does not end this method, so the reset still runs after the screen starts
            // closing.
            this.activity.confirmDialog.reset();
        } else if (resultCode == 400) {
            this.activity.showToast(R.string.toast_group_find_failure, 1);
            this.activity.confirmDialog.reset();
        } else if (resultCode == 403) {
            this.activity.showToast(R.string.toast_group_save_forbbiden, 1);
            this.activity.confirmDialog.reset();
        } else {
            // Codes other than 0, 400 and 403 go to the activity's generic handling.
            this.activity.sendRequest(resultCode, e, -1);
            this.activity.confirmDialog.reset();
        }
    }
}
