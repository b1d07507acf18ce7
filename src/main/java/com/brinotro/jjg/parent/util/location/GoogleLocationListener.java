/*
 * Receives platform LocationManager updates for GoogleLocationProvider and passes a fix on to it.
 * The status callbacks only log. onLocationChanged stores the coordinates as a successful result
 * with no address, notifies the provider's listener and then stops the provider, so updates end
 * after the first fix.
 */
package com.brinotro.jjg.parent.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.brinotro.jjg.parent.util.LogUtil;

final class GoogleLocationListener implements LocationListener {
    final GoogleLocationProvider provider;

    GoogleLocationListener(GoogleLocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtil.logDebug(String.format("Provider: %s onStatusChanged", provider));
    }

    @Override
    public final void onProviderEnabled(String provider) {
        LogUtil.logDebug(String.format("Provider: %s onProviderEnabled", provider));
    }

    @Override
    public final void onProviderDisabled(String provider) {
        LogUtil.logDebug(String.format("Provider: %s onProviderDisabled", provider));
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Doubles are narrowed to float, keeping only about seven significant digits of each
        // coordinate.
        Float latitude = (float) location.getLatitude();
        Float longitude = (float) location.getLongitude();
        LogUtil.logDebug("GoogleLocationProvider::setLocation: lat: " + latitude +
                " lon: " + longitude);
        if (latitude != null && longitude != null) {
            provider.setResult(true, latitude, longitude, null);
            provider.listener.onLocationChanged(provider);
        }
        // stop removes this listener from the LocationManager, which ends updates for this run.
        provider.stop();
    }
}
