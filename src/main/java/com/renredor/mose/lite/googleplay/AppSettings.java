/*
 * Typed getters and setters for the app's boolean options, stored in the default shared
 * preferences through SettingsStore.putValue under fixed hexadecimal string keys. Each getter
 * supplies its own default when the key is absent. The full-protection option is tied to the
 * real-time and storage-scan options in both directions: turning either of those off clears full
 * protection, and turning full protection on first turns both of them on. Every setter returns
 * whether the write was committed.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;

public final class AppSettings extends SettingsStore
{
     /**
      * Kept only so the real-time default can ask DeviceInfo about the build.
      */
     private Context context;

     AppSettings(Context context) {
          super(context);
          this.context = context;
     }

     final boolean getStorageScan() {
          return prefs.getBoolean("0x10000001", false);
     }

     /**
      * Full protection is cleared before storage scan is turned off; the returned flag reflects
      * only this key's write.
      */
     final boolean setStorageScan(boolean val) {
          if (!val)
               setFullProtection(false);
          return putValue("0x10000001", val);
     }

     final boolean getRealTimeProtection() {
          // Defaults to on, except in an add-on build, where it defaults to off.
          return prefs.getBoolean("0x10000000", !DeviceInfo.isAddonBuild(this.context));
     }

     /**
      * The same coupling as setStorageScan: disabling real-time protection also clears full
      * protection first.
      */
     final boolean setRealTimeProtection(boolean val) {
          if (!val)
               setFullProtection(false);
          return putValue("0x10000000", val);
     }

     final boolean getHackToolDetection() {
          return prefs.getBoolean("0x10000002", true);
     }

     final boolean setHackToolDetection(boolean val) {
          return putValue("0x10000002", val);
     }

     final boolean getPuaDetection() {
          return prefs.getBoolean("0x10000006", true);
     }

     final boolean setPuaDetection(boolean val) {
          return putValue("0x10000006", val);
     }

     final boolean getCertificateCheck() {
          return prefs.getBoolean("0x10000005", false);
     }

     final boolean setCertificateCheck(boolean val) {
          return putValue("0x10000005", val);
     }

     final boolean getFullProtection() {
          return prefs.getBoolean("0x10000007", false);
     }

     // enabling this option first enables options 0x10000000 and 0x10000001
     final boolean setFullProtection(boolean val) {
          // Short-circuit order matters: with val false only key 0x10000007 is written; with val
          // true, a failed write of either dependent option stops before full protection is
          // stored, so the method returns false.
          return (!val || (setRealTimeProtection(true) && setStorageScan(true))) && putValue("0x10000007", val);
     }

     final boolean getContactsReadCheck() {
          return prefs.getBoolean("0x10000008", false);
     }

     final boolean setContactsReadCheck(boolean val) {
          return putValue("0x10000008", val);
     }

     final boolean getAutoRestart() {
          return prefs.getBoolean("0x10000003", true);
     }

     final boolean setAutoRestart(boolean val) {
          return putValue("0x10000003", val);
     }

     final boolean getEngineAutoUpdate() {
          return prefs.getBoolean("0x10000004", false);
     }

     final boolean setEngineAutoUpdate(boolean val) {
          return putValue("0x10000004", val);
     }

     final boolean getAddonServiceStarted() {
          return prefs.getBoolean("0x12000000", false);
     }

     // always stores true, whatever is passed
     final boolean setAddonServiceStarted(boolean val) {
          return putValue("0x12000000", true);
     }

     final boolean getCleanProcesses() {
          return prefs.getBoolean("0x11000000", false);
     }

     final boolean setCleanProcesses(boolean val) {
          return putValue("0x11000000", val);
     }

     final boolean getCleanServices() {
          return prefs.getBoolean("0x11000001", false);
     }

     final boolean setCleanServices(boolean val) {
          return putValue("0x11000001", val);
     }

     final boolean getCleanAppCache() {
          return prefs.getBoolean("0x11000002", false);
     }

     final boolean setCleanAppCache(boolean val) {
          return putValue("0x11000002", val);
     }

     final boolean getCleanExternalCaches() {
          return prefs.getBoolean("0x11000003", false);
     }

     final boolean setCleanExternalCaches(boolean val) {
          return putValue("0x11000003", val);
     }

     final boolean getCleanThumbnails() {
          return prefs.getBoolean("0x11000004", false);
     }

     final boolean setCleanThumbnails(boolean val) {
          return putValue("0x11000004", val);
     }

     final boolean getCleanBrowserHistory() {
          return prefs.getBoolean("0x11000005", false);
     }

     final boolean setCleanBrowserHistory(boolean val) {
          return putValue("0x11000005", val);
     }
}
