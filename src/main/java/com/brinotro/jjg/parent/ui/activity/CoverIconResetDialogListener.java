/*
 * Confirm button of the cover-reset dialog; it calls the screen's setPhoto before dismissing,
 * while the cancel listener only dismisses.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 确定重置封面确认对话框
 */
final class CoverIconResetDialogListener implements DialogInterface.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconResetDialogListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 重置封面并关闭对话框
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.setPhoto();
    dialog.dismiss();
  }
}
