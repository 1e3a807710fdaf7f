package com.renredor.mose.lite.googleplay;

/**
 * Watches the foreground while a mail app runs and reports every other user app that comes to
 * the front.
 */
final class EmailLaunchGuard extends ProcessWatcher {
	private final Services services;
	private final String appTitle;

	EmailLaunchGuard(Services services, String appTitle) {
		this.services = services;
		this.appTitle = appTitle;
	}

	@Override
	final void onAppDetected(String packageName) {
		AppLaunchGuard.report(services, packageName, services.getString(R.string.guard_email_detected, appTitle));
	}
}
