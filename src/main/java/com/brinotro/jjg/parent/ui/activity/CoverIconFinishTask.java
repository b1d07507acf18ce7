/*
 * Timer job scheduled by the upload callback; when it fires it returns RESULT_OK with an integer
 * type extra of 2 to the caller and finishes the cover-icon screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

/**
 * @usage 定时任务，设置返回结果并结束界面
 */
final class CoverIconFinishTask extends TimerTask {
  final CoverIconUploadCallback callback;

  CoverIconFinishTask(CoverIconUploadCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    final Intent ret = new Intent();
    ret.putExtra("com.brinotro.jjg.parent.Type", 2);
    callback.activity.setResult(Activity.RESULT_OK, ret);
    callback.activity.finish();    
  }
}
