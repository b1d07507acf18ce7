/*
 * Singleton LocationProvider built on the platform LocationManager. start2 picks the network
 * provider when it is enabled, else GPS, and registers the shared GoogleLocationListener, which
 * reports the first fix and calls stop. When no provider is usable or syncEnabled is off, it
 * records a failed result and notifies listener at once. updatesRequested, guarded by lock, stops
 * a second start2 from registering again before stop clears it.
 */
package com.brinotro.jjg.parent.util.location;

import android.content.Context;
import android.location.LocationManager;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.util.LogUtil;

/**
 * 谷歌地图定位服务
 * 
 * */
public final class GoogleLocationProvider extends LocationProvider {

    /**
     * 是否使用网络定位
     * */
    public boolean networkAvailable = false;

    /**
     * instance must be initialized before the static block below, which passes it to
     * GoogleLocationListener; moving this line after the block would hand the listener null.
     */
    private static final GoogleLocationProvider instance = new GoogleLocationProvider();

    private final Object lock = new Object();
    private boolean updatesRequested = false;
    private static LocationManager locationManager;
    private static GoogleLocationListener listener2;

    static {
        locationManager = (LocationManager) JJGApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        listener2 = new GoogleLocationListener(instance);
    }

    private GoogleLocationProvider() {
        updatesRequested = false;
        setInterval(10);
    }

    /**
     * 获取单例类
     * */
    public static final GoogleLocationProvider getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "GoogleLocationService";
    }

    /**
     * 启动谷歌地图定位服务
     */
    @Override
    public final void start2() {
        if (JJGApp.syncEnabled) {
            // A run that is already registered makes start2 return early, so repeated calls do not
            // register the listener twice.
            synchronized (lock) {
                if (updatesRequested)
                    return;
            }

            String provider = null;
            // Reset on every start so it reflects only this run; true means the network provider
            // was chosen.
            networkAvailable = false;
            try {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    networkAvailable = true;
                    provider = LocationManager.NETWORK_PROVIDER;
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                }
            } catch (SecurityException e) {
                // If checking a provider throws SecurityException, GPS is still tried unless the
                // network provider was already chosen.
                if (!networkAvailable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                }
            } finally {
                // The finally block runs on both paths, so a provider chosen before or after the
                // exception is registered here.
                if (provider != null) {
                    synchronized (lock) {
                        updatesRequested = true;
                    }
                    LogUtil.logDebug("Use location provider: " + provider);
                    // Updates are requested at least 2000 ms and 1000 m apart, and only the first
                    // delivered fix is used because the listener then stops the provider.
                    locationManager.requestLocationUpdates(provider, 2000L, 1000.0F, listener2);
                } else {
                    LogUtil.logError("No Location Provider available");
                    // Failure is reported on the caller's thread during start2, so listener must
                    // already be set.
                    setResult(false, null, null, null);
                    listener.onLocationChanged(this);
                    stop();
                }
            }
        } else {
            LogUtil.logDebug("Google service not available, not started.");
            setResult(false, null, null, null);
            listener.onLocationChanged(this);
        }
    }

    /**
     * 停止谷歌定位服务
     * 
     * @see com.brinotro.jjg.parent.util.location.LocationProvider#stop()
     */
    @Override
    public final void stop() {
        // Updates are removed only while a run is registered, so extra stop calls do nothing, and
        // clearing the flag lets the next start2 register again.
        synchronized (lock) {
            if (updatesRequested) {
                updatesRequested = false;
                if (locationManager != null && listener2 != null)
                    locationManager.removeUpdates(listener2);
            }
        }
    }
    
}
