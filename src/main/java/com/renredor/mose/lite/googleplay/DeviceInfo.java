package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Date;

final class DeviceInfo {
    private final Context context;

    DeviceInfo(Context ctx) {
        context = ctx;
    }

    /**
     * Reads data[0..7] most significant byte first, so fewer than 8 bytes throws. The flag is not
     * used. Bytes 0,0,0,0,0,0,1,2 give 258.
     */
    static long readLongBigEndian(byte[] data, boolean unused) {
        long result = 0L;
        for (int i = 0; i < 8; i++) {
            result = (result << 8) ^ (long) (data[i] & 0xFF);
        }
        return result;
    }

    /**
     * Medium date style in the default locale and time zone.
     */
    static String formatDate(long timestamp) {
        java.text.DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return df.format(new Date(timestamp));
    }

    static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE is the only value reported as no telephony.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        int i = 0;
        // Big-endian: 0x01020304 gives {1, 2, 3, 4}. The byte cast keeps the low 8 bits of each
        // shifted value.
        for (int shift = result.length - 1; shift >= 0; shift--) {
            result[i] = (byte) (value >> shift * 8);
            i++;
        }
        return result;
    }

    static String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        java.text.DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Appends the hour of day, 0-23, in the default time zone, e.g. "<date> (14)".
        return String.format("%s (%d)", df.format(date), date.getHours());
    }

    static String getAppVersion(Context context) {
        // "1.0" is kept only when the package lookup fails.
        String version = "1.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return version;
    }

    /**
     * isProBuild and isAddonBuild match a segment anywhere in the package name; the other build
     * checks match only its end.
     */
    static boolean isProBuild(Context context) {
        return context.getPackageName().contains(".pro.");
    }

    static String getSerialNumber() {
        try {
            // Build.SERIAL is read by reflection. A missing field, a null value or any other
            // throwable gives null.
            final java.lang.reflect.Field serialField = Build.class.getField("SERIAL");
            return ((String) serialField.get(null)).toUpperCase();
        } catch (Exception ex) {
            // ignored
        } catch (Error ex) {
            // ignored
        } catch (Throwable ex) {
            // ignored
        }
        return null;
    }

    static boolean isGooglePlayBuild(Context context) {
        return context.getPackageName().endsWith(".googleplay");
    }

    static boolean isCorporateBuild(Context context) {
        return context.getPackageName().endsWith(".corporation");
    }

    static boolean isModemBuild(Context context) {
        return context.getPackageName().endsWith(".modem");
    }

    /**
     * Restricted means corporate, or modem and pro at once.
     */
    static boolean isRestrictedBuild(Context context) {
        return isCorporateBuild(context)
                || (isModemBuild(context) && isProBuild(context));
    }

    static boolean isAddonBuild(Context context) {
        return context.getPackageName().contains(".addon.");
    }

    /**
     * Any failure counts as not connected.
     */
    private static boolean isWifiConnected(Context ctx) {
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            // ignored
        } catch (Error err) {
            // ignored
        } catch (Throwable t) {
            // ignored
        }
        return false;
    }

    final boolean hasDeviceId() {
        String id = getDeviceId2();
        // Fifteen zeros counts as no id. A null id is not equal to it, so it counts as present.
        return !"000000000000000".equals(id);
    }

    final void verifySignature() {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            // System apps and updated system apps skip the check.
            if ((info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                final MessageDigest hash = MessageDigest.getInstance("MD5");
                final byte[] signatureBytes = info.signatures[0].toByteArray();
                final byte[] unmaskedSig = hash.digest(signatureBytes);
                // a mismatch writes past the array end on purpose, so the app fails
                for (int i = 0; i < unmaskedSig.length; i++) {
                    if ((unmaskedSig[i] != ObfuscationKeys.maskG[i]) &&
                            (unmaskedSig[i] != ObfuscationKeys.maskH[i])) {
                        unmaskedSig[unmaskedSig.length] = unmaskedSig[i];
                    }
                }
            }
        } catch (Exception ex) {
            ObfuscationKeys.maskG[ObfuscationKeys.maskG.length] = ObfuscationKeys.maskG[0];
        }
    }

    final void checkSignatureLength() {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            // System apps and updated system apps skip the check.
            if ((info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                final byte[] data = info.signatures[0].toByteArray();
                final int dataLength = data.length;
                final int expectedLength = 417;
                // an unexpected length reads past the array end on purpose, so the app fails
                if (dataLength != expectedLength) {
                    ObfuscationKeys.maskG[0] = ObfuscationKeys.maskG[ObfuscationKeys.maskG.length];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package also ends in an out-of-range write.
            ObfuscationKeys.maskG[ObfuscationKeys.maskG.length] = ObfuscationKeys.maskG[0];
        }
    }

    /**
     * Tries Wi-Fi, mobile, WiMAX, then Ethernet. The first connected one returns true, and any
     * failure returns false.
     */
    final boolean isNetworkAvailable(Context ctx) {
        try {
            if (isWifiConnected(ctx)) return true;
            final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.isConnected()) return true;
            final NetworkInfo wimaxInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            if (wimaxInfo != null && wimaxInfo.isConnected()) return true;
            final NetworkInfo ethInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethInfo != null && ethInfo.isConnected()) return true;
        } catch (Exception e) {
            // ignored
        } catch (Error err) {
            // ignored
        } catch (Throwable t) {
            // ignored
        }
        return false;
    }

    final String getDeviceId2() {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returned as TelephonyManager gives it, which may be null.
        final String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * Turns Wi-Fi on when it is off so the address can be read, then turns it back off. Any
     * exception gives null.
     */
    final String getMacAddress2() {
        String macAddress = null;
        try {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean wifiState = wm.isWifiEnabled();
            if (!wifiState) {
                wm.setWifiEnabled(true);
            }
            macAddress = wm.getConnectionInfo().getMacAddress();
            if (!wifiState) {
                wm.setWifiEnabled(false);
            }
        } catch (Exception e) {
            macAddress = null;
        }
        return macAddress;
    }
}
