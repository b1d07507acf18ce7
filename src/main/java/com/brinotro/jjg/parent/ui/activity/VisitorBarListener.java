/*
 * Load-more handler for the visitor list: when the action stops, it fetches the next page, or
 * disables load-more once page is -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class VisitorBarListener implements ActionCallback {
    private final VisitorActivity activity;

    VisitorBarListener(VisitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        if (activity.page == -1) {
            activity.listView.setLoadMoreEnabled(false);
        } else {
            activity.loadVisitors();
        }
    }
}
