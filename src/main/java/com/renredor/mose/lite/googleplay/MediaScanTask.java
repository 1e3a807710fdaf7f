package com.renredor.mose.lite.googleplay;

import android.content.Intent;

final class MediaScanTask implements Runnable {
  private MediaMountReceiver receiver;
  private final ThreatScanner scanner;

  MediaScanTask(final MediaMountReceiver receiver, final ThreatScanner scanner) {
    this.receiver = receiver;
    this.scanner = scanner;
  }

  public final void run() {
    // The dialog opens only when the scan reports at least one finding and the dialog is not
    // already open.
    if (Services.scanExternalStorage(receiver.services, scanner) > 0 && !DetectVirusDialog.isShowing()) {
      receiver.services.startActivity(new Intent(receiver.services.appContext, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    // The download watch restarts whatever the scan result was.
    receiver.services.startDownloadWatch();
  }
}
