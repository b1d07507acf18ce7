/*
 * Links the quit-option list shown by GroupEditOptionClickListener back to the group edit screen,
 * reaching the activity through that listener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 设置退出方式
 */
final class GroupEditOptionCallback implements DialogInterface.OnClickListener {
  final GroupEditOptionClickListener listener;

  GroupEditOptionCallback(GroupEditOptionClickListener listener) {
    this.listener = listener;
  }

  /**
   * 按所选项（首项以外为 true）更新显示
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    GroupEditActivity.setQuitDisabled(listener.activity, which != 0);
  }
}
