/*
 * Title bar handler for the user profile screen; only the left zone reacts, by going back, and
 * every other zone is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class UserProfileBarListener implements TitleZoneListener {
    private final UserProfileActivity activity;
    
    UserProfileBarListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone tag) {
        if (tag == TitleZone.LEFT) {
            activity.onBackPressed();
        }
    }
}
