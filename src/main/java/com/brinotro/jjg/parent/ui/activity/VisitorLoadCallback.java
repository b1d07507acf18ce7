/*
 * Appends the page fetched by VisitorLoadTask to the adapter and sets whether more pages can be
 * loaded.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.ArrayList;

final class VisitorLoadCallback implements ResultCallback {
    
    private final VisitorActivity activity;

    VisitorLoadCallback(VisitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        // On failure the list and the load-more state are left as they were.
        if (resultCode == 0) {
            // -1 and 0 mean there is no further page
            if (activity.page != -1 && activity.page != 0) {
                activity.listView.setLoadMoreEnabled(true);
            } else {
                activity.listView.setLoadMoreEnabled(false);
            }
            // A copy is handed over because visitors is cleared right after and refilled by the
            // next load.
            activity.adapter.addVisitors(new ArrayList<>(activity.visitors));
            activity.visitors.clear();
            activity.adapter.notifyDataSetChanged();
        }
    }

}
