/*
 * Links the secret-option list shown by GroupEditPickerClickListener back to the group edit
 * screen's setSecret, reaching the activity through that listener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 保密选项选择回调
 */
final class GroupEditPickerCallback implements DialogInterface.OnClickListener {
  final GroupEditPickerClickListener listener;

  GroupEditPickerCallback(GroupEditPickerClickListener listener) {
    this.listener = listener;
  }

  /**
   * 按所选项（首项以外为 true）更新显示
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    GroupEditActivity.setSecret(listener.activity, which != 0);
  }
}
