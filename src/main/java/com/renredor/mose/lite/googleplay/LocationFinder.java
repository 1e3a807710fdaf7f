package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Gets one location by listening to the GPS, network and passive providers. Blocks the calling
 * thread for 1 s, plus up to 60 s more while GPS is enabled.
 */
final class LocationFinder {

    private Context context;
    private LocationListener gpsListener = new GpsListener(this);
    private LocationListener networkListener = new NetworkListener(this);
    private LocationListener passiveListener = new LocationUpdateListener(this);
    /**
     * Written by the listener callbacks and read here by polling, without synchronization.
     */
    Location gpsLocation;
    Location networkLocation;
    Location passiveLocation;

    LocationFinder(Context context) {
        this.context = context;
    }

    private static boolean isPhoneActive(Context context, boolean f) {
        boolean result; // used to return the phone activity state
        // Any failure of the reflective lookup or call yields false.
        try {// by using reflection
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = Class.forName(mgr.getClass().getName()).getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            com.android.internal.telephony.ITelephony phone = (com.android.internal.telephony.ITelephony) method.invoke(mgr);
            result = phone.isRadioOn(context.getPackageName());
        } catch (Exception | Error e) {
            result = false;
        } catch (Throwable tr) {
            result = false;
        }
        return result;
    }

    final Location findLocation() {
        try {
            // turn on the Wi-Fi radio if needed
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Turns Wi-Fi on when it is off; any failure, such as a denied permission, is ignored.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception | Error e) {
            // ignore errors
        } catch (Throwable tr) {

        }
        try {
            // query the phone radio state
            isPhoneActive(context, true);
        } catch (Exception | Error e) {
            // ignore errors
        } catch (Throwable tr) {

        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // register for GPS updates if possible
        try {
            // A minimum time of 0 ms and a distance of 0 m ask for every update the provider
            // delivers.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        } catch (Exception | Error e) {
            // ignore errors
        } catch (Throwable tr) {

        }
        // register for network updates if possible
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        } catch (Exception | Error e) {
            // ignore errors
        } catch (Throwable tr) {

        }
        // register for passive updates if possible
        try {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passiveListener);
        } catch (Exception | Error e) {
            // ignore errors
        } catch (Throwable tr) {

        }
        // wait 1 second for the device to initialize the location
        SystemClock.sleep(1000);
        // here's our last resort - sleep for up to one minute waiting for an update from GPS
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only GPS is waited on. The loop checks once a second and exits as soon as
            // gpsLocation is set.
            for (int i = 0; gpsLocation == null && i < 60; i++) {
                SystemClock.sleep(1000);
            }
        }
        // check for lastKnownLocation data
        if ((gpsLocation == null)
                && (networkLocation == null)
                && (passiveLocation == null)) {
            // Last known fixes are read only when no listener delivered anything. Each provider is
            // tried separately, so one failure does not skip the others.
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } catch (Exception | Error e) {
                // ignore errors
            }
            try {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (Exception | Error e) {
                // ignore errors
            }
            try {
                if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            } catch (Exception | Error e) {
                // ignore errors
            }
        }
        //
        try {
            // All three listeners are removed before the result is chosen, whatever happened
            // above.
            locationManager.removeUpdates(gpsListener);
        } catch (Exception | Error e) {
            // ignore errors
        }
        try {
            locationManager.removeUpdates(networkListener);
        } catch (Exception | Error e) {
            // ignore errors
        }
        try {
            locationManager.removeUpdates(passiveListener);
        } catch (Exception | Error e) {
            // ignore errors
        }
        // here is where we sort things out
        long gpsTime = 0;
        try {
            // A missing location throws NullPointerException here, which is caught and leaves the
            // time at 0.
            gpsTime = gpsLocation.getTime();
        } catch (Exception e) {
            // ignore errors
        }
        long networkTime = 0;
        try {
            networkTime = networkLocation.getTime();
        } catch (Exception e) {
            // ignore errors
        }
        long passiveTime = 0;
        try {
            passiveTime = passiveLocation.getTime();
        } catch (Exception e) {
            // ignore errors
        }
        // The newest fix wins, with ties going to GPS, then network. For example, gps 0, network
        // 5000, passive 5000 returns the network fix. If all times are 0, passiveLocation is
        // returned, which may be null.
        if (gpsTime > 0 && gpsTime >= networkTime) {
            return gpsLocation;
        } else if (networkTime > 0 && networkTime >= passiveTime) {
            return networkLocation;
        } else {
            return passiveLocation;
        }
    }
}
