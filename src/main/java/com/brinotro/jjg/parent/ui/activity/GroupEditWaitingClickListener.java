/*
 * Opens WaitingActivity for the group with num as the String extra, launched with the screen's
 * subtitle and pictureId, and also calls markReloadPending on the edit screen, which the invite
 * buttons do not do.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * @usage 打开等待界面
 */
final class GroupEditWaitingClickListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditWaitingClickListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
      final Intent intent = new Intent(activity,
          WaitingActivity.class);
      intent.putExtra("com.brinotro.jjg.parent.String", activity.group.num);
      activity.launchWithTitleOrPic(intent, activity.subtitle, activity.pictureId);
      // markReloadPending runs after the launch and before the transition override.
      GroupEditActivity.markReloadPending(activity);
      activity.overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
    }
}
