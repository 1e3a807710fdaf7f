package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.net.Uri;

final class VersionCheckTask implements Runnable {
  final MainActivity activity;

  VersionCheckTask(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs off the UI thread. Messages are posted back with runOnUiThread, while the store is opened
   * directly.
   */
  public final void run() {
    try {
      HttpFetcher fetcher = new HttpFetcher(activity.appContext);
      String html = fetcher.fetchPage("https://play.google.com/store/apps/details?id=" + activity.appContext.getPackageName()).toString();
      final String openTag = "<div class=\"content\" itemprop=\"softwareVersion\">";
      final String endTag = "</div>";
      int begin = html.indexOf(openTag);
      // Searches for the closing tag only after the version's opening tag.
      int end = html.indexOf(endTag, begin + openTag.length());
      String version = html.substring(begin + openTag.length(), end).replace(" ", "");
      // Versions are compared as floats. For example, "1.10" parses as 1.1, which is lower than
      // "1.9".
      float newVersion = Float.parseFloat(version);
      float currentVersion = Float.parseFloat(DeviceInfo.getAppVersion(activity.appContext));
      if (newVersion > currentVersion) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.appContext.getPackageName()));
        // Limits the intent to the Play Store app.
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      } else {
        // Being up to date shows the same message as a failed check.
        activity.runOnUiThread(new VersionCheckFailureNotifier(this));
      }
    } catch (final Exception err) {
      // Any failure here, such as a missing tag, a fetch error or a non-numeric version, ends in
      // the same message.
      activity.runOnUiThread(new VersionCheckFailureNotifier(this));
    } catch (final Throwable err) {
      activity.runOnUiThread(new VersionCheckFailureNotifier(this));
    }
  }
}
