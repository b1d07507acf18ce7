/*
 * Shows the joiners fetched by WaitingLoadTask in the adapter, or reports the failure. It then
 * toggles the empty hint from the adapter's row count.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class WaitingLoadCallback implements ResultCallback {

    private final WaitingActivity activity;

    WaitingLoadCallback(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        if (resultCode == 0) {
            activity.adapter.setUsers(activity.joiners);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.sendRequest(resultCode, e, -1);
        }
        // Runs on success and failure alike, so a null or empty adapter after a failed load still
        // shows the empty text.
        if (activity.adapter == null || activity.adapter.getCount() == 0) {
            activity.emptyHint.setVisibility(View.VISIBLE);
            activity.emptyHint.setText(R.string.waiting_list_empty);
        } else {
            activity.emptyHint.setVisibility(View.GONE);
        }
    }

}
