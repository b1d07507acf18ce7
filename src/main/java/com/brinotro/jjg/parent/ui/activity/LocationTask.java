/*
 * Background task that starts listening for a location. execute marks the activity as searching
 * under searchLock and registers the adapter with the location provider. cancel unregisters the
 * adapter before the base cancel, and the adapter also drops any fix that arrives after
 * cancellation.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.LocationCallback;

/**
 * 定位
 */
/* package */final class LocationTask extends BackgroundTask {

    final PublishPlaceActivity activity;

    private LocationCallback locationListener = new LocationListenerAdapter(this);

    LocationTask(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle extras) {
        synchronized (activity.searchLock) {
            activity.searching = true;
        }
        activity.locationProvider.addListener(locationListener);
    }

    @Override
    public final void cancel() {
        activity.locationProvider.removeListener(locationListener);
        super.cancel();
    }
}
