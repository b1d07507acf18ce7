/*
 * Shows secretOptionLabels as a list dialog via SafeAlertDialogBuilder; a tap on a row reaches
 * GroupEditPickerCallback, which holds this listener to find the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * @usage 选择保密选项
 */
final class GroupEditPickerClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditPickerClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  /**
   * 弹出选项列表
   */
  @Override
  public final void onClick(View v) {
    new SafeAlertDialogBuilder(activity).setItems(
        GroupEditActivity.secretOptionLabels, new GroupEditPickerCallback(
            this)).show();
  }
}
