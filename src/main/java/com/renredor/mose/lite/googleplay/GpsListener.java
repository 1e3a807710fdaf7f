package com.renredor.mose.lite.googleplay;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Stores each GPS fix in the owner, where findLocation polls for it. Other callbacks are ignored.
 */
final class GpsListener implements LocationListener {
    private LocationFinder owner;

    GpsListener(LocationFinder x) {
        owner = x;
    }

    @Override
    public final void onLocationChanged(Location loc) {
        owner.gpsLocation = loc;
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
