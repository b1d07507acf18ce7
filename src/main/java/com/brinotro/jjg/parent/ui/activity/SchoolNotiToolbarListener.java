/*
 * Handles title bar taps for the school notice screen; only the left zone does anything, acting as
 * the back button, and every other zone is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class SchoolNotiToolbarListener implements TitleZoneListener {
    final SchoolNotiActivity activity;

    SchoolNotiToolbarListener(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                this.activity.onBackPressed();
                break;
            default:
                break;
        }
    }
}
