package com.renredor.mose.lite.googleplay;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedList;

final class AppInfoLoader implements Runnable {
  final AppListActivity activity;

  AppInfoLoader(final AppListActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs on a worker thread and hands UI work to the activity's handler.
   */
  public final void run() {
    final LinkedList packageList = activity.getPackageList();
    if (packageList != null && !packageList.isEmpty()) {
      activity.apps = new ArrayList(packageList.size());
      PackageManager packageManager = activity.context.getPackageManager();
      for (String packageName : (LinkedList<String>) packageList) {
        try {
          // Packages that are not installed throw NameNotFoundException and are left out of the
          // list.
          final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
          final AppEntry app = new AppEntry();
          app.packageName = packageName;
          app.label = applicationInfo.loadLabel(packageManager).toString();
          app.icon = applicationInfo.loadIcon(packageManager);
          activity.apps.add(app);
        } catch (final PackageManager.NameNotFoundException err) {}
      }
      // The caller's list is emptied once it has been read.
      packageList.clear();
      activity.handler.post(new AdapterSetter(this));
    }
    // Posted after AdapterSetter, so the handler queue runs it second; it runs even when there was
    // nothing to load.
    activity.handler.post(new DialogDismisser(this));
  }
}
