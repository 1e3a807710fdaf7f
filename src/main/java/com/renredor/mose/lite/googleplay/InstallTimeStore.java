package com.renredor.mose.lite.googleplay;

import android.content.Context;

/**
 * Times, password and registration data, one key each. A time that was never stored reads as -1.
 */
final class InstallTimeStore extends SettingsStore {

	InstallTimeStore(Context context) {
		super(context);
	}

	final long getLicenseExpiry() {
		return prefs.getLong("license_expiry", -1);
	}

	final long getFirstLaunchTime() {
		return prefs.getLong("first_launch", -1);
	}

	final boolean setFirstLaunchTime(long time) {
		return putValue("first_launch", Long.valueOf(time));
	}

	// time of the last full scan, shown as first_time on the main screen
	final boolean setInstallTime(long time) {
		return putValue("scan_time", Long.valueOf(time));
	}

	final long getInstallTime() {
		return prefs.getLong("scan_time", -1);
	}

	final long getFirstTime() {
		return prefs.getLong("scan_time", -1);
	}

	// time of the last engine update, shown as last_time on the main screen
	final boolean setTime(long time) {
		return putValue("update_time", Long.valueOf(time));
	}

	final long getLastTime() {
		return prefs.getLong("update_time", -1);
	}

	final long getAlarmTime() {
		return prefs.getLong("alarm_time", -1);
	}

	final boolean setAlarmTime(long time) {
		return putValue("alarm_time", Long.valueOf(time));
	}

	// the SHA-256 hex of the password, as AntiTheftDialog compares it
	final String getPassword() {
		return prefs.getString("password", "");
	}

	final boolean savePassword(String password) {
		return putValue("password", ViewHolder3.sha256Hex(password));
	}

	final boolean saveName(String name) {
		return putValue("name", name);
	}

	final boolean saveGroup(String group) {
		return putValue("group", group);
	}

	final boolean saveCorp(String corp) {
		return putValue("corp", corp);
	}

	final boolean setRegistered(boolean registered) {
		return putValue("registered", Boolean.valueOf(registered));
	}
}
