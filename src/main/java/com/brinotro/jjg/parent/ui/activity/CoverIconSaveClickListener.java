/*
 * Save button handler that passes the clicked view and the current ownerId, which the page
 * listener updates on each page change, to showPhotoActions.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CoverIconSaveClickListener implements View.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconSaveClickListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 将当前照片设为封面
   */
  @Override
  public final void onClick(View v) {
    activity.showPhotoActions(v, activity.ownerId);
  }
}
