/*
 * Receives the result of saving the cover: the progress dialog is dismissed first in every case,
 * then success shows a toast and schedules CoverIconFinishTask, while failure shows a report
 * message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Timer;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * @usage 保存结果回调
 */
final class CoverIconUploadCallback implements ResultCallback {
  final GalleryCoverIconActivity activity;

  CoverIconUploadCallback(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 成功时提示并在一秒后结束界面；失败时提示
   */
  @Override
  public final void onResult(int status, ErrorCodeException exception,
                             Bundle data) {
    activity.dismissDialog();
    if (status == 0) {
      Toast.makeText(activity, R.string.gallery_cover_icon_text_4,
          Toast.LENGTH_SHORT).show();

      // A new Timer runs the finish 1000 ms later on its own thread, so the success toast is on
      // screen before the screen closes.
      new Timer().schedule(new CoverIconFinishTask(this), 1000);
    } else {
      activity.toast.showResource(R.string.photo_view_report_text, 1);
    }
  }
}
