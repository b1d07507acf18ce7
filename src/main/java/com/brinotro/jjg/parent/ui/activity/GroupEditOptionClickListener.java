/*
 * Shows the activity's static quitOptionLabels as a list dialog built with SafeAlertDialogBuilder;
 * the chosen row goes to a GroupEditOptionCallback that holds this listener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * @usage 修改退出方式
 */
final class GroupEditOptionClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditOptionClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  /**
   * 弹出退出方式选项列表
   */
  @Override
  public final void onClick(View v) {
    new SafeAlertDialogBuilder(activity).setItems(
        GroupEditActivity.quitOptionLabels,
        new GroupEditOptionCallback(this)).show();
  }
}
