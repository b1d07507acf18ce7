/*
 * Title bar handler for the group profile screen. Only the left zone reacts, acting as the back
 * button.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class GroupProfileBackListener implements TitleZoneListener {
    final GroupProfileActivity activity;

    GroupProfileBackListener(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                this.activity.onBackPressed();
                return;
            // The right zone and any other zone are ignored.
            default:
                return;
        }
    }
}
