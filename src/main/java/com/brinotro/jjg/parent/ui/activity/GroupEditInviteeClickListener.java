/*
 * Opens InviteeActivity with the group's num as the String extra, launched through
 * launchWithTitleOrPic with the screen's subtitle and pictureId, followed by the same left-slide
 * transition as the invite-contact button.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * @usage 打开受邀者界面
 */
final class GroupEditInviteeClickListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditInviteeClickListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
      final Intent intent = new Intent(activity,
          InviteeActivity.class);
      intent.putExtra("com.brinotro.jjg.parent.String", activity.group.num);
      activity.launchWithTitleOrPic(intent, activity.subtitle, activity.pictureId);
      activity.overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
    }
}
