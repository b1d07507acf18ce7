/*
 * Background place search that builds a PoiRequest from the activity's coordinates and keyword,
 * then sends it after a one-second pause. Each send increments the shared timestamp under
 * tokenLock, so SearchResultCallback can ignore results whose requestId is stale. Before sending,
 * it posts PlaceSearchDoneRunnable to the UI thread, which shows progress and sets the cancelled
 * flag that the callback reads.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.PoiRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * 搜索
 */
final class PlaceSearchTask extends BackgroundTask {

    final PublishPlaceActivity activity;

    boolean cancelled = false;

    public ResultCallback requestCallback = new SearchResultCallback(this);

    long requestId;

    String keyword;

    private PoiRequest request;

    public PlaceSearchTask(PublishPlaceActivity activity, String placeName) {
        this.activity = activity;
        this.keyword = placeName;
    }

    @Override
    public final void execute(Bundle extras) throws InterruptedException {
        request = null;

        // A latitude outside -90 to 90, such as the 10000 set by LocationResultRunnable, builds no
        // coordinate request. Only a keyword can then build one, and with no keyword nothing is
        // sent.
        if (activity.latitude <= 90 && activity.latitude >= -90) {
            if (keyword != null && keyword.length() > 0) { // 关键字+坐标
                request = new PoiRequest(activity.latitude,
                        activity.longitude, keyword);
            } else { // 坐标
                // Set to empty so SearchResultCallback's keyword.equals call has a non-null value
                // to compare.
                keyword = "";
                request = new PoiRequest(activity.latitude, activity.longitude);

            }
        } else if (keyword != null && keyword.length() > 0) { // 关键字
            request = new PoiRequest(keyword);
        }

        if (request != null) {
            // The pause gives a quicker follow-up a chance to cancel this task before any request
            // goes out; cancellation is checked right after the pause.
            Thread.sleep(1000L);// 间隔一个时间片段
            checkCancelled();// 取消确认
            synchronized (activity.tokenLock) {
                activity.timestamp++;
                this.requestId = activity.timestamp;
            }
            synchronized (activity.loadLock) {
                // markDataLoaded runs only while dataLoaded is false, checked under loadLock.
                if (!activity.dataLoaded) {
                    PublishPlaceActivity.markDataLoaded(activity);
                }
            }
            activity.runOnUiThread(new PlaceSearchDoneRunnable(this));
            if (!request.isCancelled()) {
                request.execute((Bundle) null);
            } else {
                checkCancelled();
            }
        }
    }

    @Override
    public final void cancel() {
        if (request != null && !request.isCancelled()) {
            request.cancel();
        }
        super.cancel();
    }
}
