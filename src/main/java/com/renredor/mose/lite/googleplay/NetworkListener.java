package com.renredor.mose.lite.googleplay;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Stores each network fix in the owner. findLocation reads it only after its waits; it never polls
 * it.
 */
final class NetworkListener implements LocationListener {
    private LocationFinder owner;

    NetworkListener(LocationFinder x) {
        owner = x;
    }

    @Override
    public final void onLocationChanged(Location loc) {
        owner.networkLocation = loc;
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
