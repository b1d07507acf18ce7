/*
 * Completion callback for PlaceSearchTask. It dismisses the dialog every time, then shows results
 * only when this request is the newest one and its keyword still equals the activity's placeName.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 搜索结果回调
 */
final class SearchResultCallback implements ResultCallback {
    final PlaceSearchTask task;

    SearchResultCallback(PlaceSearchTask task) {

        this.task = task;
    }

    @Override
    public final void onResult(int requestType, ErrorCodeException exception,
                               Bundle extraData) {
        task.activity.dismissDialog();
        if (requestType == 0) {
            // 检查token,keyword
            boolean result = false;
            synchronized (task.activity.tokenLock) {
                if (task.requestId == task.activity.timestamp) {
                    result = true;
                }
            }
            // Example: searches A then B get timestamps 1 and 2. A's late result has requestId 1,
            // fails the check and leaves B's list in place.
            if (result && task.keyword.equals(task.activity.placeName)) {
                task.activity.adapter.reloadPoints(); // 更新搜索结果
                PublishPlaceActivity.updateFooter(task.activity);
                task.activity.progressBar
                        .setVisibility(View.GONE);
            }
        } else if (requestType != 50000) {
            // Non-zero types other than 50000 go to sendRequest with -1.
            task.activity.sendRequest(requestType, exception, -1);
        }
        if (task.cancelled) {
            PublishPlaceActivity.hideProgress(task.activity);
        }
    }
}
