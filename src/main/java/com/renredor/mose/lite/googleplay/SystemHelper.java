package com.renredor.mose.lite.googleplay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Reads processes, tasks and packages from the system for the watchers. A package that is not
 * installed gives false or null.
 */
final class SystemHelper {
	private final ActivityManager activityManager;
	private final PackageManager packageManager;

	SystemHelper(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * Snapshot of the running processes
	 */
	final List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
		return activityManager.getRunningAppProcesses();
	}

	/**
	 * True for installed packages that are neither system apps nor updated system apps
	 */
	final boolean isUserInstalled(String packageName) {
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	final boolean hasPermission(String permission, String packageName) {
		return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
	}

	final void killPackage(String packageName) {
		activityManager.killBackgroundProcesses(packageName);
	}

	/**
	 * Package of the activity on top of the front task, null if unknown
	 */
	final String getTopPackageName() {
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
			return tasks.get(0).topActivity.getPackageName();
		return null;
	}

	/**
	 * Path of the package's APK, null if not installed
	 */
	final String getApkPath(String packageName) {
		try {
			return packageManager.getApplicationInfo(packageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
