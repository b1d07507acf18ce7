/*
 * Routes title bar taps: the left zone acts as back, and the right zone submits the group. Any
 * other zone does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class CreateGroupTitleBarListener implements TitleZoneListener {

    CreateGroupTitleBarListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                activity.onBackPressed();
                break;

            case RIGHT:
                activity.submitGroup();
                break;

            default:
                break;
        }
    }

    final CreateGroupActivity activity;
}
