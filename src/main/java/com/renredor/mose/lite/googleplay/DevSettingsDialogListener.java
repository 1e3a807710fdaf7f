package com.renredor.mose.lite.googleplay;

import android.content.DialogInterface;
import android.content.Intent;

final class DevSettingsDialogListener implements DialogInterface.OnClickListener {
  private SecurityWarningsClickListener parent;

  DevSettingsDialogListener(final SecurityWarningsClickListener parent) {
    this.parent = parent;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i) {
    // Opens the system developer options screen.
    parent.activity.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
  }
}
