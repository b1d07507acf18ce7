/*
 * After an action on one waiting user finishes, it removes selectedUser from the adapter on
 * success or reports the error, then updates the empty hint.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class WaitingRefreshCallback implements ResultCallback {
    private final WaitingActivity activity;

    WaitingRefreshCallback(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        if (resultCode == 0) {
            activity.adapter.removeUser(activity.selectedUser);
        } else {
            activity.sendRequest(resultCode, e, -1);
        }
        // The hint check runs after either outcome, so removing the last user reveals the empty
        // text.
        if (activity.adapter == null || activity.adapter.getCount() == 0) {
            activity.emptyHint.setVisibility(View.VISIBLE);
            activity.emptyHint.setText(R.string.waiting_list_empty);
        } else {
            activity.emptyHint.setVisibility(View.GONE);
        }
    }

}
