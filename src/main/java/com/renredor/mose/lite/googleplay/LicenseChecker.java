package com.renredor.mose.lite.googleplay;

import android.content.Context;

import licence.LicenceService;

/**
 * Asks the licence service the check that matches the build, in the calling (background)
 * thread. isChecked turns true when the answer is in; getMessageRes then gives 0 for a licensed
 * app, else the message to show.
 */
final class LicenseChecker {
	private volatile int messageRes;
	private volatile boolean checked;

	//Google Play builds
	final void checkLicense(Context context) {
		ask(context, "googleplay");
	}

	//content provider builds
	final void checkContentLicense2(IntroActivity activity) {
		ask(activity.context, "content");
	}

	//manufacturer builds, checked against the server's time
	final void checkServerTime(Context context) {
		ask(context, "manufacturer");
	}

	//modem builds
	final void checkSignatures(Context context) {
		ask(context, "modem");
	}

	private void ask(Context context, String kind) {
		int answer = LicenceService.check(context.getPackageName(), kind);
		messageRes = (answer == LicenceService.LICENSED) ? 0 : R.string.license_refused;
		checked = true;
	}

	final boolean isChecked() {
		return checked;
	}

	final int getMessageRes() {
		return messageRes;
	}
}
