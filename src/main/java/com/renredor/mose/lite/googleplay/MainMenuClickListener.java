package com.renredor.mose.lite.googleplay;

import android.app.AlertDialog;
import android.view.View;

final class MainMenuClickListener implements View.OnClickListener {
  MainActivity activity;

  MainMenuClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The three checks are independent, so one tap can show up to three dialogs.
   */
  public final void onClick(final View view) {
    if (activity.isVerifierDisabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(2131165201)
          .setIcon(2130837518)
          .setMessage(2131165271)
          .setPositiveButton(2131165213, new UnknownSourcesDialogListener(this)).create().show();
    }
    if (activity.isAdbEnabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(2131165201)
          .setIcon(2130837518)
          .setMessage(2131165270)
          .setPositiveButton(2131165213, new DevSettingsDialogListener(this)).create().show();
    }
    if (activity.isNonMarketInstallEnabled()) {
      new AlertDialog.Builder(activity)
          .setTitle(2131165201)
          .setIcon(2130837518)
          .setMessage(2131165269)
          .setPositiveButton(2131165213, new SecurityAlertListener(this)).create().show();
    }
  }
}
