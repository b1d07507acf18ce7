/*
 * Background step that takes a bitmap from the source and, for any index but 0, applies that
 * filter to it, storing the result in originalBitmap for FilterPreviewCallback; index 0 stores the
 * unfiltered bitmap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.ui.filter.FilterBitmap;

/**
 * @usage 滤镜应用线程
 */
final class FilterThumbnailTask extends BackgroundTask {
  final FilterImageActivity activity;
  private int                     filterIndex;
  private Bitmap                  source;

  FilterThumbnailTask(FilterImageActivity activity, Bitmap bitmap,
                      int filterIndex) {
    this.activity = activity;
    this.source = bitmap;
    this.filterIndex = filterIndex;
  }

  /**
   * 应用选定的滤镜
   */
  @Override
  public final void execute(Bundle extras) {
    Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
        source.getHeight(), null, false);
    if (bitmap == null) {
      throw new ErrorCodeException(100000);
    }

    // Any exception from filtering is caught and falls through to the 100000 error below; only the
    // normal path reaches the return.
    try {
      FilterBitmap fb = new FilterBitmap(bitmap);

      if (filterIndex != 0) {
        activity.photoHelper.getFilter(filterIndex).getFilter().apply(fb);
        activity.originalBitmap = fb.getBitmap();
      } else {
        activity.originalBitmap = bitmap;
      }

      return;
    } catch (Exception e) {}

    throw new ErrorCodeException(100000);
  }
}
