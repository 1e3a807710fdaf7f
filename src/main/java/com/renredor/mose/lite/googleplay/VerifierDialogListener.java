package com.renredor.mose.lite.googleplay;

import android.content.DialogInterface;
import android.content.Intent;

final class VerifierDialogListener implements DialogInterface.OnClickListener {
  private SecurityWarningsClickListener parent;

  VerifierDialogListener(final SecurityWarningsClickListener parent) {
    this.parent = parent;
  }

  public final void onClick(final DialogInterface dialogInterface, final int i) {
    // Opens the system security settings screen.
    parent.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
}
