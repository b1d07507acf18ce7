/*
 * Shared location lookup that collects results from one or two providers and hands one latitude,
 * longitude and place name to queued callbacks. addListener queues a callback and starts a
 * PositioningManager when no lookup is running. Providers report through onLocationChanged, and
 * when the report count equals the provider count, resolveLocation picks the best successful
 * result and notifies the queue. The listener list and the locating flag are changed under the
 * instance lock, and emptying the queue stops the providers.
 */
package com.brinotro.jjg.parent.util;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.util.location.AddressResolver;
import com.brinotro.jjg.parent.util.location.BaiduLocationProvider;
import com.brinotro.jjg.parent.util.location.GoogleLocationProvider;
import com.brinotro.jjg.parent.util.location.LocationProvider;
import com.brinotro.jjg.parent.util.location.LocationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public final class LocationResolver implements com.brinotro.jjg.parent.util.location.LocationCallback {

    private static LocationResolver instance = new LocationResolver();

    private boolean                 locating   = false;
    /**
     * Callbacks of this package's LocationCallback type, separate from the provider callback this
     * class implements; they are cleared after each resolution.
     */
    private List <LocationCallback> listeners  = new LinkedList <LocationCallback>();
    private List <LocationProvider> providers  = new ArrayList <LocationProvider>();
    Timer                           timer;
    int                             pendingCount = 0;

    public Float                    latitude, longitude;
    public String                   place;

    public final static LocationResolver getInstance() {
        return instance;
    }

    public LocationResolver() {
        // Baidu is always the first provider, and Google is added only when sync is enabled at
        // construction, so list order decides ties in resolveLocation.
        providers.add(BaiduLocationProvider.getInstance());
        if (JJGApp.syncEnabled) {
            providers.add(GoogleLocationProvider.getInstance());
        }
        for (LocationProvider provider : providers) {
            provider.setListener(this);
        }
    }

    public final void startProviders() {
        for (LocationProvider p : providers) {
            p.start2();
        }
    }

    public final void stopProviders() {
        for (LocationProvider p : providers) {
            p.stop();
        }
    }

    public final void addListener(LocationCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            listeners.add(callback);
            if (!locating) {
                PositioningManager posManager = new PositioningManager(this);
                // Only the first listener of a round starts positioning; later ones wait for the
                // same result.
                posManager.start();
                locating = true;
            }
        }
    }

    public final void removeListener(LocationCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            listeners.remove(callback);
            if (listeners.size() == 0) {
                if (timer != null) {
                    timer.cancel();
                }
                stopProviders();
                locating = false;
            }
        }
    }

    final void resolveLocation()
    {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        // take the successful result of the provider with the highest level
        int lastProviderLevel = 1;
        String lastProviderName = null;
        LocationResult result = null;
        for (LocationProvider provider : providers) {
            LocationResult r = provider.getResult();
            if (r == null) {
                continue;
            }
            // Starting the threshold at 1 skips providers whose interval is below 1, and the <=
            // test lets a later provider win a tie: if both succeed with interval 2, Google's
            // result replaces Baidu's.
            if (r.success && lastProviderLevel <= provider.getInterval()) {
                lastProviderLevel = provider.getInterval();
                lastProviderName = provider.getName();
                result = r;
            }
        }

        if (lastProviderName != null && JJGApp.syncEnabled) {
            GoogleLocationProvider p = GoogleLocationProvider.getInstance();
            // When a non-Google provider won while Google had network, Google is switched off for
            // the app, and the preference records when that happened.
            if (!lastProviderName.equals(p.getName()) && p.networkAvailable) {
                JJGApp.syncEnabled = false;
                JJGApp.prefs.edit().putBoolean("com.brinotro.jjg.google_service", false)
                .putLong("com.brinotro.jjg.google_service.time", Calendar.getInstance().getTimeInMillis()).commit();
            }
        }

        if (result == null) {
            latitude = null;
            longitude = null;
            place = null;
        } else {
            latitude = result.latitude;
            longitude = result.longitude;
            if (result.address != null && result.address.length() > 0) {
                place = result.address;
            } else {
                // A missing or empty provider address falls back to a reverse lookup from the
                // chosen coordinates.
                place = AddressResolver.resolveAddress(latitude, longitude);
            }
        }

        LogUtil.logDebug("lat: " + latitude + " lon: " + longitude + " place: " + place);

        synchronized (this) {
            // Callbacks run under the instance lock, and the list is emptied afterwards, so each
            // queued callback is notified once per round.
            for (LocationCallback callback : listeners) {
                callback.onLocated(latitude, longitude, place);
            }
            listeners.clear();
            stopProviders();
            locating = false;
        }
    }

    @Override
    public final void onLocationChanged(LocationProvider provider) {
        LogUtil.logDebug("onDone " + provider.getName());
        pendingCount++;
        if(pendingCount == providers.size()){
            resolveLocation();
        }
    }
}
