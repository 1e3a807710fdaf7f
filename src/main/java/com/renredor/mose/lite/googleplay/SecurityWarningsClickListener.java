package com.renredor.mose.lite.googleplay;

import android.app.AlertDialog;
import android.view.View;

final class SecurityWarningsClickListener implements View.OnClickListener {
  MainActivity activity;

  SecurityWarningsClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The three checks are independent, so one tap can show up to three dialogs.
   */
  public final void onClick(final View view) {
    if (activity.isVerifierDisabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.warning_title)
          .setIcon(R.drawable.icon_alert)
          .setMessage(R.string.warning_verifier)
          .setPositiveButton(R.string.button_open_settings, new VerifierDialogListener(this)).create().show();
    }
    if (activity.isAdbEnabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.warning_title)
          .setIcon(R.drawable.icon_alert)
          .setMessage(R.string.warning_adb)
          .setPositiveButton(R.string.button_open_settings, new DevSettingsDialogListener(this)).create().show();
    }
    if (activity.isNonMarketInstallEnabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(R.string.warning_title)
          .setIcon(R.drawable.icon_alert)
          .setMessage(R.string.warning_unknown_sources)
          .setPositiveButton(R.string.button_open_settings, new UnknownSourcesDialogListener(this)).create().show();
    }
  }
}
