/*
 * Title bar handler for the waiting list screen; the left zone goes back and other zones are
 * ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class WaitingBarListener implements TitleZoneListener {
    private final WaitingActivity activity;
    
    WaitingBarListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone tag) {
        if (tag == TitleZone.LEFT) {
            activity.onBackPressed();
        }
    }
}
