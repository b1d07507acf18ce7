/*
 * Click handler that asks the group timeline activity to reload its timeline; it keeps no state of
 * its own.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
    }

    final GroupTimelineActivity activity;

    @Override
    public final void onClick(View v) {
        activity.reloadTimeline();
    }
}
