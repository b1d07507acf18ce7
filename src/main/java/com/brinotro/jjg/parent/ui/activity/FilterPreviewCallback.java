/*
 * Shows the result of FilterThumbnailTask: status 0 puts the filtered originalBitmap into the
 * preview, 100000 shows the save-failure text, other statuses change nothing, and the progress
 * dialog is dismissed in every case.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * @usage 滤镜预览应用完成后的回调
 */
final class FilterPreviewCallback implements ResultCallback {
  final FilterImageActivity activity;

  FilterPreviewCallback(FilterImageActivity activity) {
    this.activity = activity;
  }

  /**
   * 成功时显示滤镜效果，失败时提示
   */
  @Override
  public final void onResult(int status, ErrorCodeException exception,
                             Bundle data) {
    switch (status) {
      case 0: {
        activity.previewImage.setImageBitmap(activity.originalBitmap);

        break;
      }
      case 100000: {
        activity.toast.showResource(R.string.filter_save_text, 1);

        break;
      }
      default: {
        break;
      }
    }

    activity.dismissDialog();
  }
}
