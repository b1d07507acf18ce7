/*
 * Starts a server refresh of school notices when the refresh action begins; stopping the action
 * does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class SchoolNotiRefreshListener implements ActionCallback {
    final SchoolNotiActivity activity;

    SchoolNotiRefreshListener(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        SchoolNotiActivity.refreshFromServer(this.activity);
    }

    @Override
    public final void onStop() {
    }
}
