package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Watches the foreground while a finance app runs and reports every other user app that comes to
 * the front.
 */
final class AppLaunchGuard extends ProcessWatcher {
	private final Services services;
	private final String appTitle;

	AppLaunchGuard(Services services, String appTitle) {
		this.services = services;
		this.appTitle = appTitle;
	}

	@Override
	final void onAppDetected(String packageName) {
		report(services, packageName, services.getString(R.string.guard_app_detected, appTitle));
	}

	/**
	 * Queues the app for DetectPhishingDialog and opens the dialog
	 */
	static void report(Services services, String packageName, String message) {
		QueueItem item = new QueueItem();
		item.type = 0;
		item.target = packageName;
		item.title = packageName;
		item.message = message;
		try {
			PackageManager pm = services.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			item.title = info.loadLabel(pm).toString();
			item.icon = info.loadIcon(pm);
		} catch (Exception e) {}
		DetectPhishingDialog.pendingItems.add(item);
		services.startActivity(new Intent(services.getApplicationContext(), DetectPhishingDialog.class)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
