/*
 * Closes the cover-reset confirmation dialog without calling into the activity, so choosing this
 * button changes no cover state.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * @usage 取消重置封面确认对话框
 */
final class CoverIconCancelDialogListener implements
                                          DialogInterface.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconCancelDialogListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 不重置封面
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
