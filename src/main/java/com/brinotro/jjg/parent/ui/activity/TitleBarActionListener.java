/*
 * Title-bar listener for SecurityBindActivity. A click on the LEFT zone acts like the back button,
 * and clicks on any other zone are ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class TitleBarActionListener
        implements TitleZoneListener {
    final SecurityBindActivity activity;

    TitleBarActionListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneClick(TitleZone zone) {
        if (zone == TitleZone.LEFT) {
            this.activity.onBackPressed();
        }
    }
}
