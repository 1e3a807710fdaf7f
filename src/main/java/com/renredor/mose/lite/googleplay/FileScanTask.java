package com.renredor.mose.lite.googleplay;

import android.content.Intent;

import java.io.File;

final class FileScanTask implements Runnable {
  private FileScanObserver observer;
  private final File file;

  FileScanTask(final FileScanObserver observer, final File file) {
    this.observer = observer;
    this.file = file;
  }

  /**
   * Two checks run one after the other. Each has its own try block, so a failure in the first does
   * not skip the second.
   */
  public final void run() {
    try {
      if (observer.services.prefs.getStorageScan()) {
        PhishingScanner scanner = new PhishingScanner();
        if (scanner.init(observer.services.appContext)) {
          try {
            String text = scanner.resolveText(file.getAbsolutePath());
            // The file is flagged when its extracted text contains a given resource string.
            if (text != null && text.contains(observer.services.appContext.getString(R.string.phishing_marker))) {
              QueueItem item = new QueueItem();
              item.type = 1;
              item.target = file.getAbsolutePath();
              item.title = file.getName();
              item.message = observer.services.getString(R.string.threat_phishing);
              DetectVirusDialog.pendingItems.add(item);
              // If the dialog is already open, the item is only queued.
              if (!DetectVirusDialog.isShowing()) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
                observer.services.startActivity(new Intent(observer.services.appContext, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
              }
            }
          } catch (final Exception err) {
          } catch (final Error err) {
          }
          // Reached even when the scan threw, but only after a successful init.
          scanner.release();
        }
      }
    } catch (final Exception err) {
    } catch (final Error err) {
    }
    try {
      ThreatScanner scanner = new ThreatScanner();
      if (scanner.init(observer.services.appContext)) {
        int level = scanner.scan(file.getAbsolutePath(), observer.services.prefs.getHackToolDetection(), observer.services.prefs.getPuaDetection(), observer.services.prefs.getCertificateCheck(), observer.services.prefs.getContactsReadCheck());
        // A nonzero level is a string resource id, used as the item's message.
        if (level != 0) {
          final QueueItem item = new QueueItem();
          item.type = 1;
          item.target = file.getAbsolutePath();
          item.title = file.getName();
          item.message = observer.services.getString(level);
          DetectVirusDialog.pendingItems.add(item);
          if (!DetectVirusDialog.isShowing()) {
            observer.services.startActivity(new Intent(observer.services.appContext, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          }
        }
        scanner.reset();
      }
    } catch (final Exception err) {
    }
  }
}
