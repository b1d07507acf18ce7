/*
 * Routes title-bar zone clicks for the message details screen: only the LEFT zone acts, and it
 * behaves like the system back button.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class BackZoneListener implements TitleZoneListener {
    final JmessageDetailsActivity activity;

    BackZoneListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneClick(TitleZone zone) {
        // Clicks on any other zone are ignored.
        if (zone == TitleZone.LEFT) {
            activity.onBackPressed();
        }
    }
}
