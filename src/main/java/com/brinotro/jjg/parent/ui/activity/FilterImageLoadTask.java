/*
 * Background step that copies the image at the given Uri into a cache file and decodes a preview
 * from it, storing imagePath and previewBitmap on the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * @usage 照片文件加载解码线程
 */
final class FilterImageLoadTask extends BackgroundTask {
  final FilterImageActivity activity;
  Uri                             imageUri;

  public FilterImageLoadTask(FilterImageActivity activity, Uri uri) {
    this.activity = activity;
    this.imageUri = uri;
  }

  /**
   * 照片加载解码
   */
  @Override
  public final void execute(Bundle extras) {
    activity.imagePath = activity.saveUriToCache(imageUri);
    // Either failure, no cache path or no bitmap, is reported as code 100000, which
    // FilterLoadCallback handles.
    if (activity.imagePath == null) {
      throw new ErrorCodeException(100000);
    }

    activity.previewBitmap = activity.decodeScaled(activity.imagePath, null,
        0, false);
    if (activity.previewBitmap == null) {
      throw new ErrorCodeException(100000);
    }
  }
}
