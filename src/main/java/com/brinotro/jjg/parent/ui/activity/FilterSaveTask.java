/*
 * Background step that produces the final image: it re-decodes imagePath with the listener's
 * matrix and a 1600 size argument, applies the captured filter while saving to a timestamped JPEG
 * in the temp directory, and stores that path as tempPath.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.util.ImageUtil;

/**
 * @usage 滤镜最终应用线程
 */
final class FilterSaveTask extends BackgroundTask {
  final FilterClickListener task;

  FilterSaveTask(FilterClickListener task) {
    this.task = task;
  }

  /**
   * 应用滤镜并保存到临时文件
   */
  @Override
  public final void execute(Bundle extras) {
    // A null filter means none was chosen, and that flag goes to decodeScaled as its last
    // argument.
    boolean isOriginal = (task.filter == null);
    Bitmap bitmap = task.activity.decodeScaled(task.activity.imagePath,
        task.matrix, 1600, isOriginal);
    if (bitmap == null) {
      throw new ErrorCodeException(100000);
    }

    String target = ImageCache.getTempDir() + System.currentTimeMillis()
        + "Filtered.jpeg";
    task.activity.tempPath = ImageUtil.saveBitmap(bitmap, task.filter,
        target);
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    if (task.activity.tempPath == null) {
      throw new ErrorCodeException(100000);
    }
  }
}
