package com.renredor.mose.lite.googleplay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads processes, tasks and packages from the system for the watchers. Every failure gives the
 * harmless answer (empty list, false, null), so a watcher thread never dies on it.
 */
final class SystemHelper {
	private final ActivityManager activityManager;
	private final PackageManager packageManager;

	SystemHelper(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * Snapshot of the running processes, never null
	 */
	final List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
		List<ActivityManager.RunningAppProcessInfo> processes = null;
		try {
			processes = activityManager.getRunningAppProcesses();
		} catch (Exception e) {}
		return (processes != null) ? processes : new LinkedList<ActivityManager.RunningAppProcessInfo>();
	}

	/**
	 * True for installed packages that are neither system apps nor updated system apps
	 */
	final boolean isUserInstalled(String packageName) {
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	final boolean hasPermission(String permission, String packageName) {
		try {
			return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}

	final void killPackage(String packageName) {
		try {
			activityManager.killBackgroundProcesses(packageName);
		} catch (Exception e) {}
	}

	/**
	 * Package of the activity on top of the front task, null if unknown
	 */
	final String getTopPackageName() {
		try {
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
				return tasks.get(0).topActivity.getPackageName();
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Path of the package's APK, null if not installed
	 */
	final String getApkPath(String packageName) {
		try {
			return packageManager.getApplicationInfo(packageName, 0).sourceDir;
		} catch (Exception e) {
			return null;
		}
	}
}
