package com.renredor.mose.lite.googleplay;

import android.content.Context;

/**
 * Boolean options stored under hex-named keys, with dependencies between some of them.
 */
public final class AppSettings extends SettingsStore
{
     private Context context;

     AppSettings(Context context) {
          super(context);
          this.context = context;
     }

     final boolean getOption10000001() {
          // Missing keys fall back to the default given here; only 0x10000002, 0x10000003 and
          // 0x10000006 default to true.
          return prefs.getBoolean("0x10000001", false);
     }

     final boolean setOption10000001(boolean val) {
          // Option 0x10000007 requires this one, so turning this off clears 0x10000007 first. Its
          // result is ignored.
          if (!val)
               setOption10000007(false);
          return putValue("0x10000001", Boolean.valueOf(val));
     }

     final boolean getOption10000000() {
          // Defaults to the negation of DeviceInfo.isAddonBuild for this context.
          return prefs.getBoolean("0x10000000", !DeviceInfo.isAddonBuild(this.context));
     }

     final boolean setOption10000000(boolean val) {
          // Same dependency as 0x10000001: turning this off clears 0x10000007 first.
          if (!val)
               setOption10000007(false);
          return putValue("0x10000000", Boolean.valueOf(val));
     }

     final boolean getOption10000002() {
          return prefs.getBoolean("0x10000002", true);
     }

     final boolean setOption10000002(boolean val) {
          return putValue("0x10000002", Boolean.valueOf(val));
     }

     final boolean getOption10000006() {
          return prefs.getBoolean("0x10000006", true);
     }

     final boolean setOption10000006(boolean val) {
          return putValue("0x10000006", Boolean.valueOf(val));
     }

     final boolean getOption10000005() {
          return prefs.getBoolean("0x10000005", false);
     }

     final boolean setOption10000005(boolean val) {
          return putValue("0x10000005", Boolean.valueOf(val));
     }

     final boolean getOption10000007() {
          return prefs.getBoolean("0x10000007", false);
     }

     // enabling this option first enables options 0x10000000 and 0x10000001
     final boolean setOption10000007(boolean val) {
          // There is no recursion loop: the setters for 0 and 1 only call back here with false,
          // and false does not call them. If either write fails, 0x10000007 is not written, but an
          // earlier write may already be stored.
          return (!val || (setOption10000000(true) && setOption10000001(true))) && putValue("0x10000007", Boolean.valueOf(val));
     }

     final boolean getOption10000008() {
          return prefs.getBoolean("0x10000008", false);
     }

     final boolean setOption10000008(boolean val) {
          return putValue("0x10000008", Boolean.valueOf(val));
     }

     final boolean getOption10000003() {
          return prefs.getBoolean("0x10000003", true);
     }

     final boolean setOption10000003(boolean val) {
          return putValue("0x10000003", Boolean.valueOf(val));
     }

     final boolean getOption10000004() {
          return prefs.getBoolean("0x10000004", false);
     }

     final boolean setOption10000004(boolean val) {
          return putValue("0x10000004", Boolean.valueOf(val));
     }

     final boolean getOption12000000() {
          return prefs.getBoolean("0x12000000", false);
     }

     // always stores true, whatever is passed
     final boolean setOption12000000(boolean val) {
          return putValue("0x12000000", Boolean.valueOf(true));
     }

     final boolean getOption11000000() {
          return prefs.getBoolean("0x11000000", false);
     }

     final boolean setOption11000000(boolean val) {
          return putValue("0x11000000", Boolean.valueOf(val));
     }

     final boolean getOption11000001() {
          return prefs.getBoolean("0x11000001", false);
     }

     final boolean setOption11000001(boolean val) {
          return putValue("0x11000001", Boolean.valueOf(val));
     }

     final boolean getOption11000002() {
          return prefs.getBoolean("0x11000002", false);
     }

     final boolean setOption11000002(boolean val) {
          return putValue("0x11000002", Boolean.valueOf(val));
     }

     final boolean getOption11000003() {
          return prefs.getBoolean("0x11000003", false);
     }

     final boolean setOption11000003(boolean val) {
          return putValue("0x11000003", Boolean.valueOf(val));
     }

     final boolean getOption11000004() {
          return prefs.getBoolean("0x11000004", false);
     }

     final boolean setOption11000004(boolean val) {
          return putValue("0x11000004", Boolean.valueOf(val));
     }

     final boolean getOption11000005() {
          return prefs.getBoolean("0x11000005", false);
     }

     final boolean setOption11000005(boolean val) {
          return putValue("0x11000005", Boolean.valueOf(val));
     }
}
