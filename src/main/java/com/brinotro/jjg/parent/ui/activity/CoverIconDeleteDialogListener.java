/*
 * Confirm button of the delete dialog; it asks the screen to delete the current photo first and
 * only then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 确定删除对话框
 */
final class CoverIconDeleteDialogListener implements DialogInterface.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconDeleteDialogListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 删除当前照片并关闭对话框
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.deletePhoto();
    dialog.dismiss();
  }

}
