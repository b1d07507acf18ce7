/*
 * Result of FilterSaveTask: it always dismisses the dialog and clears ready so the back button can
 * start a new save, then on success returns tempPath through finishWithResult; codes 40000 and
 * 100000 show the save-failure text.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * @usage 滤镜应用完成后的回调
 */
final class FilterSaveCallback implements ResultCallback {
  final FilterImageActivity activity;

  FilterSaveCallback(FilterImageActivity activity) {
    this.activity = activity;
  }

  /**
   * 若滤镜应用成功，则结束界面并返回处理后的照片路径；否则错误提示
   */
  @Override
  public final void onResult(int status, ErrorCodeException exception,
                             Bundle data) {
    activity.dismissDialog();
    activity.ready = false;
    switch (status) {
      case 0: {
        activity.finishWithResult(activity.tempPath);

        break;
      }
      case 40000:
      case 100000: {
        activity.toast.showResource(R.string.filter_save_text, 1);

        break;
      }
      default: {
        break;
      }
    }
  }

}
