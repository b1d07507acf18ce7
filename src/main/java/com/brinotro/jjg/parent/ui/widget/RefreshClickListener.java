/*
 * Click handler that starts a refresh of the pull-to-refresh list each time its view is tapped.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final PullToRefreshListView list;

    RefreshClickListener(PullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.refresh();
    }
}
