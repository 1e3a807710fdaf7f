/*
 * Walks the installed applications and hands each eligible app's sourceDir to the activity's
 * analyzer. Every non-null checksum becomes a QueueItem added to the static
 * AnalysisResultActivity.results list. All scan state lives on the shared AnalysisActivity: the
 * stopped flag, the three counters and the progress and status views. The loop updates that state
 * after each app and pauses while the activity lacks window focus. When the loop ends, a
 * RefreshTask is posted and the activity finishes, reports that nothing was found, or opens the
 * result screen.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.List;

final class AppScanTask implements Runnable
{
     final AnalysisActivity activity;
     AppScanTask(AnalysisActivity activity) {
          this.activity = activity;
     }

     @Override
     public final void run() {
          // Both checks must pass before scanning; otherwise the else branch posts a message and
          // closes the activity without touching any counter.
          if (this.activity.analyzer != null && this.activity.analyzer.isReady(this.activity.appContext)) {
               WhitelistPrefs whitelist = new WhitelistPrefs(activity.appContext);
               String myPackageName = this.activity.getPackageName();
               this.activity.setDetailText(this.activity.getString(R.string.analysis_query_fingerprint));
               PackageManager packageManager = activity.getPackageManager();
               // Flags 0 requests the plain list with no extra metadata; each entry is checked in
               // order, and an empty list goes straight to the completion branch.
               List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
               for (ApplicationInfo applicationInfo : apps) {
                    // pause while the screen is not in front, unless the scan was stopped
                    while ((!activity.hasWindowFocus()) && (!this.activity.stopped))
                         SystemClock.sleep(200L);
                    // Checked again after the wait, so a stop that arrives while paused ends the
                    // loop before the next app is labelled or counted.
                    if (this.activity.stopped)
                         break;
                    QueueItem item;
                    CharSequence label = applicationInfo.loadLabel(packageManager);
                    this.activity.setStatusText(label);
                    // The app itself, packages whitelisted under category 2 and system apps are
                    // never checksummed; the short sleep keeps progress visible for them.
                    if ((myPackageName.equals(applicationInfo.packageName)) || (whitelist.isWhitelisted(applicationInfo.packageName, 2)) || ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM))
                         SystemClock.sleep(50L);
                    else {
                         String fingerprint = this.activity.analyzer.checksum(applicationInfo.sourceDir);
                         // A null checksum means no hit; only hits raise suspiciousCount.
                         if (fingerprint != null) {
                              item = new QueueItem();
                              item.type = 0;
                              item.title = label.toString();
                              item.message = fingerprint;
                              item.icon = applicationInfo.loadIcon(packageManager);
                              item.target = applicationInfo.packageName;
                              AnalysisResultActivity.results.add(item);
                              this.activity.suspiciousCount++;
                              this.activity.setCountText(this.activity.suspiciousCount);
                         }
                    }

                    // Both counters count every app, skipped or not; suspiciousCount counts only hits.
                    this.activity.scannedCount++;
                    this.activity.checkedCount++;
                    this.activity.updateProgress(this.activity.scannedCount, this.activity.checkedCount);
               }

               // Posted before the outcome is chosen. With 10 apps and 2 hits, scannedCount and
               // checkedCount end at 10, suspiciousCount is 2, and the result activity is started.
               this.activity.handler.post(new RefreshTask(this));
               // A stopped scan always just finishes, even if hits were already added to the
               // results list.
               if (this.activity.stopped)
                    this.activity.finish();
               else if (this.activity.suspiciousCount == 0)
                    ConfirmDialog.showMessageRes(this.activity.appContext, R.string.error_no_result);
               else {
                    activity.startActivity(new Intent(activity.appContext, AnalysisResultActivity.class));
               }
          } else {
               ViewHolder3.postMessageByRes(this.activity.appContext, R.string.requires_analysis_frame, this.activity.handler);
               this.activity.finish();
          }
     }
}
