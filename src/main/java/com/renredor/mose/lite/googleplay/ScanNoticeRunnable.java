package com.renredor.mose.lite.googleplay;

final class ScanNoticeRunnable implements Runnable {
  private FileScanObserver observer;

  ScanNoticeRunnable(final FileScanObserver observer) {
    this.observer = observer;
  }

  public final void run() {
    // Posted to the service handler, so the notice is shown from the handler's thread and not from
    // the observer.
    ViewHolder3.showNotification(observer.services.appContext, R.string.scan_notice);
  }
}
