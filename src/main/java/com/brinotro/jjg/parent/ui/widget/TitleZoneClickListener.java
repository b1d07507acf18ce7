/*
 * Click handler for one zone: TitleActionBar makes one per zone, and onClick reads the bar's
 * listener and rightEnabled when the click happens, so later changes to either apply without
 * registering again.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

/**
 * Reports a click on one title bar zone; a disabled right zone reports nothing.
 */
final class TitleZoneClickListener implements View.OnClickListener {
    final TitleActionBar bar;
    final TitleZone zone;

    TitleZoneClickListener(TitleActionBar bar, TitleZone zone) {
        this.bar = bar;
        this.zone = zone;
    }

    @Override
    public void onClick(View v) {
        // A null listener drops every click; the rightEnabled test applies only to the RIGHT zone.
        if (bar.listener == null || (zone == TitleZone.RIGHT && !bar.rightEnabled)) {
            return;
        }
        bar.listener.onZoneClick(zone);
    }
}
