/*
 * Cancel button of the delete dialog: it only dismisses the dialog, so the current photo and the
 * activity's lists stay as they were.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 取消删除，关闭对话框
 */
final class CoverIconDismissDialogListener implements DialogInterface.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconDismissDialogListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
