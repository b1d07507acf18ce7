/*
 * Background step that decodes a preview straight from a file path into the activity's
 * previewBitmap; unlike FilterImageLoadTask it makes no cache copy and does not set imagePath. A
 * null bitmap is reported as 100000.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * @usage 照片文件加载解码线程
 */
final class FilterPathLoadTask extends BackgroundTask {
  final FilterImageActivity activity;
  String                    path;

  public FilterPathLoadTask(FilterImageActivity activity, String p) {
    this.activity = activity;
    this.path = p;
  }

  /**
   * 照片加载解码
   */
  @Override
  public final void execute(Bundle extras) {
    activity.previewBitmap = activity.decodeScaled(path, null, 0, false);

    if (activity.previewBitmap == null) {
      throw new ErrorCodeException(100000);
    }
  }
}
