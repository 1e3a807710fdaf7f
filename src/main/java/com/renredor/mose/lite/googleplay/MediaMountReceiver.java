package com.renredor.mose.lite.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used to scan mounted media.
 */
final class MediaMountReceiver extends BroadcastReceiver {
  Services services;

  MediaMountReceiver(final Services services) {
    this.services = services;
  }

  /**
   * The download watch is paused for every broadcast. It is resumed here when the scanner cannot
   * start, or by MediaScanTask when its scan ends.
   */
  public final void onReceive(final Context context, final Intent intent) {
    services.stopDownloadWatch();
    try {
      if (services.prefs.getRealTimeProtection() && Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
        ViewHolder3.showNotification(services.appContext, R.string.scan_notice);
        final ThreatScanner scanner = new ThreatScanner();
        if (!scanner.init(services.appContext)) {
          services.startDownloadWatch();
        } else {
          // The scan of mounted media runs on a new thread, off the broadcast thread.
          new Thread(new MediaScanTask(this, scanner)).start();
        }
      }
    } catch (final Exception err) {
    }
  }
}
