package com.renredor.mose.lite.googleplay;

import android.content.DialogInterface;
import android.content.Intent;

final class UnknownSourcesDialogListener implements DialogInterface.OnClickListener {
  private SecurityWarningsClickListener parent;

  UnknownSourcesDialogListener(final SecurityWarningsClickListener parent) {
    this.parent = parent;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i) {
    // Opens the same security settings screen as VerifierDialogListener.
    parent.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
}
