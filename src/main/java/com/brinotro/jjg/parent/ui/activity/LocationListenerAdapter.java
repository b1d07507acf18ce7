/*
 * Passes location fixes to the main thread. Each fix that arrives while the task is not cancelled
 * is posted as a LocationResultRunnable; fixes after cancellation are dropped.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.util.LocationCallback;

/**
 * 位置信息
 */
final class LocationListenerAdapter implements LocationCallback {

    final LocationTask task;

    LocationListenerAdapter(LocationTask task) {

        this.task = task;
    }

    @Override
    public final void onLocated(Float latitude, Float longitude, String address) {
        if (!task.isCancelled()) {
            JJGApp.mainHandler.post(new LocationResultRunnable(this,
                    latitude, longitude, address));
        }
    }
}
