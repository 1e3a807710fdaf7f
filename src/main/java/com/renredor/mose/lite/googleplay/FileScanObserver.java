package com.renredor.mose.lite.googleplay;

import android.os.Environment;
import android.os.FileObserver;

import java.io.File;

final class FileScanObserver extends FileObserver {
  private final File directory;
  Services services;

  FileScanObserver(final Services services, final String path, final int mask, final File directory) {
    // Only finished writes and moves into the folder are reported, so a file is scanned once it is
    // complete.
    super(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
    this.services = services;
    this.directory = directory;
  }

  public final void onEvent(final int event, final String path) {
    // Events are ignored while protection is off, while external storage is not mounted, or when
    // no name is given.
    if (services.prefs.getRealTimeProtection() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && path != null) {
      final File file = new File(directory.getAbsolutePath() + '/' + path);
      // Directories and vanished paths are skipped.
      if (file.isFile()) {
        services.handler.post(new ScanNoticeRunnable(this));
        // The scan runs on its own thread rather than the observer's.
        new Thread(new FileScanTask(this, file)).start();
      }
    }
  }
}
