/*
 * Moves focus to the description field and toggles the soft keyboard from that field's window
 * token, so a tap shows the keyboard when hidden and hides it when shown.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @usage 编辑描述
 */
final class GroupEditKeyboardClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditKeyboardClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  /**
   * 聚焦输入框并切换软键盘
   */
  @Override
  public final void onClick(View v) {
    activity.descEdit.requestFocus();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInputFromWindow(activity.descEdit.getApplicationWindowToken(),
        0, 0);
  }
}
