/*
 * Click handler that opens MemberManageActivity for the group being edited. It passes the group
 * num as a string extra and forwards the activity's subtitle and picture id.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;

final class GroupEditMembersClickListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditMembersClickListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, MemberManageActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", this.activity.group.num);
        this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, this.activity.pictureId);
        // The transition is overridden right after the launch so the push-up animations apply to
        // this screen change.
        this.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
