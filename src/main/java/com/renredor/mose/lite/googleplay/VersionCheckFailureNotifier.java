package com.renredor.mose.lite.googleplay;

final class VersionCheckFailureNotifier implements Runnable {
  private VersionCheckTask task;

  VersionCheckFailureNotifier(final VersionCheckTask task) {
    this.task = task;
  }

  public final void run() {
    // Runs on the UI thread; the message is shared by "no update" and "check failed".
    ViewHolder3.showMessageRes(task.activity.appContext, R.string.version_no_update);
  }
}
