package com.renredor.mose.lite.googleplay;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
  private LocationFinder holder;

  LocationUpdateListener(final LocationFinder holder) {
    this.holder = holder;
  }

  public final void onLocationChanged(final Location location) {
    // Only the latest fix is kept; each new one replaces the last.
    holder.passiveLocation = location;
  }

  /**
   * Provider and status changes are ignored.
   */
  public final void onProviderDisabled(final String provider) {
  }

  public final void onProviderEnabled(final String provider) {
  }

  public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
  }
}
