/*
 * Handles the result of deleting the current photo: status 0 drops it from the screen's lists, 400
 * shows a cover toast, and any other status goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * @usage 删除照片结果回调
 */
final class CoverIconDeleteCallback implements ResultCallback {
  final GalleryCoverIconActivity activity;

  CoverIconDeleteCallback(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  /**
   * 删除成功时移除当前照片的各项数据；否则提示或交由错误处理
   */
  @Override
  public final void onResult(int status, ErrorCodeException exception,
                             Bundle data) {
    if (status == 0) {
      Toast.makeText(activity, R.string.photo_view_delete_toast,
          Toast.LENGTH_SHORT).show();

      // The removed URL is kept in resultObjects; all three lists lose the entry at the same
      // currentIndex so they stay aligned, and reloadPager then redraws from them.
      activity.resultObjects.add(activity.photoUrls
          .remove(activity.currentIndex));
      activity.photoIds.remove(activity.currentIndex);
      activity.createdAtList.remove(activity.currentIndex);
      activity.reloadPager();
    } else if (status == 400) {
      Toast.makeText(activity, R.string.gallery_cover_icon_toast,
          Toast.LENGTH_SHORT).show();
    } else {
      activity.sendRequest(status, exception, -1);
    }
  }

}
