package com.renredor.mose.lite.googleplay;

/**
 * Starts the license check that matches the build. On first launch, preferences stays null.
 */
final class IntroStartTask implements Runnable {

    private IntroActivity activity;

    IntroStartTask(IntroActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (!activity.firstLaunch()) {
            activity.preferences = new LicenseChecker();
            // license checking tasks are performed in background
            if (DeviceInfo.isGooglePlayBuild(activity.context)) {
                activity.preferences.checkLicense(activity.context);
            } else if (activity.context.getPackageName().endsWith(".verizon")) {
                activity.preferences.checkContentLicense2(activity);
            } else if (activity.context.getPackageName().endsWith(".manufacturer")) {
                activity.preferences.checkServerTime(activity.context);
            } else {
                // Corporate builds, and builds that match no check, keep a LicenseChecker on which
                // no check was started.
                if (DeviceInfo.isCorporateBuild(activity.context) == true) {
                    // no license check for this build
                } else if (DeviceInfo.isModemBuild(activity.context) == true) {
                    activity.preferences.checkSignatures(activity.context);
                }
            }
        }
    }
}
