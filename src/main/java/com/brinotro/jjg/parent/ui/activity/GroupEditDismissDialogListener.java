/*
 * Dialog button handler for the group edit screen that only dismisses the dialog, leaving the held
 * activity and its fields unchanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 关闭对话框
 */
final class GroupEditDismissDialogListener implements
                                          DialogInterface.OnClickListener {
  final GroupEditActivity activity;

  GroupEditDismissDialogListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
