package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.os.SystemClock;
import android.view.animation.Animation;

/**
 * Chains the splash fade-in to the fade-out, then opens either the main screen or a license
 * message.
 */
final class IntroAnimationListener implements Animation.AnimationListener {

    private IntroActivity activity;

    IntroAnimationListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // nothing to do
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // nothing to do
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (animation == activity.fadeInAnimation) {
            // Start fade out when the fade in animation is ended.
            if (activity.preferences != null) {
                // Wait here until the license checking is ended.
                while (!activity.preferences.isChecked()) {
                    // Polls every 100 ms with no time limit; while isChecked stays false, the
                    // fade-out never starts.
                    SystemClock.sleep(100);
                }
            }
            // fade out animation
            activity.splashView.startAnimation(activity.fadeOutAnimation);
        } else {
            // Start the main activity window when the fade out animation is ended.
            activity.setVisible(false); // hide this activity
            // Check license key first.
            int messageRes = 0;
            if (activity.preferences != null) {
                messageRes = activity.preferences.getMessageRes();
            }
            // Zero means there is no license message. A null preferences, as on first launch, also
            // gives zero, so the main screen opens.
            if (messageRes == 0) {
                if (DeviceInfo.isRestrictedBuild(activity.context)) {
                    activity.setFirstLaunchTime();
                }
                activity.startActivity(new Intent(activity.context, MainActivity.class));
            } else {
                // show the message only when it exists
                ConfirmDialog.showMessageRes(activity.context, messageRes);
            }
            // Runs on both paths, so the intro never stays behind the message dialog.
            activity.finish(); // exit this activity
        }
    }
}
