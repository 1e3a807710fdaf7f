package com.renredor.mose.lite.googleplay;

final class DialogDismisser implements Runnable {
  private AppInfoLoader loader;

  DialogDismisser(final AppInfoLoader loader) {
    this.loader = loader;
  }

  public final void run() {
    // Runs last in the handler queue, so the dialog stays until the adapter is set.
    loader.activity.progressDialog.dismiss();
  }
}
