/*
 * Title bar handler for the group list. The left zone acts as the back button, and the right zone
 * opens CreateGroupActivity with the activity's subtitle and picture id.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class GroupListTopBarListener implements TitleZoneListener {
    final GroupListActivity activity;

    GroupListTopBarListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                this.activity.onBackPressed();
                return;
            case RIGHT:
                Intent intent = new Intent(this.activity, CreateGroupActivity.class);
                this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, this.activity.pictureId);
                // Called after the launch so the push-up animations apply to opening the create
                // screen.
                this.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                return;
            // Any other zone is ignored.
            default:
                return;
        }
    }
}
