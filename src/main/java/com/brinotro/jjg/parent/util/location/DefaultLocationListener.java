/*
 * Default callback each LocationProvider starts with; a provider that notifies before setListener
 * is called throws RuntimeException here.
 */
package com.brinotro.jjg.parent.util.location;

final class DefaultLocationListener implements LocationCallback {
    final LocationProvider provider;

    DefaultLocationListener(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(LocationProvider provider) {
        throw new RuntimeException("Listener not set!");
    }
}
