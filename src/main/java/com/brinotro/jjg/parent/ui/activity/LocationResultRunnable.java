/*
 * Handles one location fix on the main thread for the place activity. It first clears the
 * searching flag and the load task under searchLock, then takes one of three branches. If all
 * three values are null it shows a failure dialog. If both coordinates are present it stores them
 * and starts an empty-keyword search. Otherwise it gives the activity out-of-range coordinates and
 * does not search.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * 定位结果
 */
final class LocationResultRunnable implements Runnable {

    final LocationListenerAdapter locationListener;

    final Float latitude;

    final Float longitude;

    final String address;

    LocationResultRunnable(LocationListenerAdapter locationListener, Float latitude,
                           Float longitude, String address) {

        this.locationListener = locationListener;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    @Override
    public final void run() {
        // Cleared before branching, so every outcome, including the failure dialog, ends the
        // searching state.
        synchronized (locationListener.task.activity.searchLock) {
            locationListener.task.activity.searching = false;
            PublishPlaceActivity.clearLoadTask(locationListener.task.activity);
        }

        // 结果为空
        if (latitude == null && longitude == null && address == null) {
            locationListener.task.activity.dismissDialog();
            new SafeAlertDialogBuilder(
                    locationListener.task.activity)
                    .setTitle(R.string.prompt_search_failed)
                    .setMessage(R.string.err_location_failed)
                    .setNeutralButton(R.string.btn_ok,
                            new FocusInputListener(this))
                    .show();
        } else if (latitude != null && longitude != null) {
            // 更新展示
            locationListener.task.activity.latitude = latitude;
            locationListener.task.activity.longitude = longitude;
            // Keeps placeName equal to the empty search keyword, which SearchResultCallback checks
            // before showing results.
            locationListener.task.activity.placeName = "";
            PublishPlaceActivity.search(
                    locationListener.task.activity, "");
        } else {
            // 默认坐标
            locationListener.task.activity.latitude = 10000.0F;
            locationListener.task.activity.longitude = 10000.0F;
            locationListener.task.activity.placeName = "";
        }
    }

}
