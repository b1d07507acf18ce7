/*
 * Opens InviteContactListActivity for the group being edited, passing group.num as the String
 * extra and handing subtitle and pictureId to launchWithTitleOrPic, then overriding the transition
 * with the left-slide animations.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * @usage 邀请联系人
 */
final class GroupEditInviteContactClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditInviteContactClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  /**
   * 打开联系人选择界面
   */
  @Override
  public final void onClick(View v) {
    final Intent intent = new Intent(activity, InviteContactListActivity.class);
    intent.putExtra("com.brinotro.jjg.parent.String",
        activity.group.num);
    activity.launchWithTitleOrPic(intent, activity.subtitle,
        activity.pictureId);
    activity.overridePendingTransition(R.anim.pull_slide_left_in,
        R.anim.pull_slide_left_out);
  }
}
