package com.renredor.mose.lite.googleplay;

import android.content.DialogInterface;
import android.content.Intent;

final class SecurityAlertListener implements DialogInterface.OnClickListener {
  private MainMenuClickListener parent;

  SecurityAlertListener(final MainMenuClickListener parent) {
    this.parent = parent;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i) {
    // Opens the same security settings screen as UnknownSourcesDialogListener.
    parent.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
}
