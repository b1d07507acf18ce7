/*
 * Finishes opening the filter screen after an image load task: success shows previewBitmap,
 * enables the filter controls and dismisses the progress dialog; code 100000 with a nonzero
 * errorCode shows a message and closes the screen; any other status just closes it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * @usage 打开界面后的预览显示回调
 */
final class FilterLoadCallback implements ResultCallback {
  final FilterImageActivity activity;

  FilterLoadCallback(FilterImageActivity activity) {
    this.activity = activity;
  }

  /**
   * 预览图片显示或错误处理
   */
  @Override
  public final void onResult(int status, ErrorCodeException exception,
                             Bundle data) {
    switch (status) {
      case 0: {
        activity.previewImage.setImageBitmap(activity.previewBitmap);
        activity.enableFilterControls();
        activity.dismissDialog();

        break;
      }
      case 100000: {
        // 错误码为 0 时不做处理
        if (activity.errorCode != 0) {
          // errorCode 2 shows the save-failure text; any other nonzero code is reported with the
          // file-too-large message.
          switch (activity.errorCode) {
            case 2: {
              activity.toast.showMessage(activity.getResources().getString(
                  R.string.filter_save_text));

              break;
            }
            default: {
              activity.toast.showMessage(activity.getResources().getString(
                  R.string.error_request_filesize_too_large));

              break;
            }
          }

          activity.dismissDialog();
          activity.finish();
        }

        break;
      }
      default: {
        activity.dismissDialog();
        activity.finish();

        break;
      }
    }
  }

}
