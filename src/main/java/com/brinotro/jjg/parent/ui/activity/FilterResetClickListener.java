/*
 * Closes the filter screen through finishWithResult with a null String path, unlike
 * FilterSaveCallback which passes tempPath.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * @usage 以空结果结束滤镜界面
 */
final class FilterResetClickListener implements View.OnClickListener {
  final FilterImageActivity activity;

  FilterResetClickListener(FilterImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finishWithResult((String) null);
  }
}
