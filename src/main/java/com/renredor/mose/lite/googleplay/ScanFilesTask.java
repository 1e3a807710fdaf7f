package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.File;
import java.util.LinkedList;

/**
 * Scans installed apps, then, if option 10000001 is on, the files under storageFiles. Detections
 * are handed to DetectVirusDialog only at the end.
 */
final class ScanFilesTask implements Runnable {

    final ScanActivity activity;

    ScanFilesTask(ScanActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            if (activity.virusChecker.init(activity.appContext)) {
                LinkedList<QueueItem> threatItems = new LinkedList<>();
                activity.setDetailText(activity.getString(R.string.scan));
                PackageManager packageManager = activity.getPackageManager();
                for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                    // Pauses while the activity lacks window focus, polling every 200 ms; stopping
                    // ends the pause at once.
                    while (!activity.hasWindowFocus() && !activity.stopped) {
                        SystemClock.sleep(200);
                    }
                    if (activity.stopped) {
                        break;
                    }
                    final String name = info.loadLabel(packageManager).toString();
                    activity.setStatusText(name);
                    // System apps are not scanned but still advance both counters.
                    if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        // avoid preinstalled apps with the system privilege
                        SystemClock.sleep(50);
                    } else {
                        QueueItem item = activity.scanApkContent(info.packageName);
                        if (item != null) {
                            // scanApkContent() method gives the NULL value if nothing is detected
                            item.icon = info.loadIcon(packageManager);
                            item.title = info.loadLabel(packageManager).toString();
                            item.target = info.packageName;
                            item.type = 0;
                            threatItems.add(item);
                        }
                    }
                    activity.updateProgress(++activity.stepCount, ++activity.itemCount);
                }
                if (!activity.stopped && activity.settings.getStorageScan()) {
                    activity.setDetailText(activity.getString(R.string.files));
                    if (activity.storageFiles != null && activity.storageFiles.length > 0) {
                        LinkedList<File> files = new LinkedList<>();
                        for (File file : activity.storageFiles) {
                            while (!activity.hasWindowFocus() && !activity.stopped) {
                                SystemClock.sleep(200);
                            }
                            if (activity.stopped) {
                                break;
                            }
                            if (file.isDirectory()) {
                                // files is a work queue. Found directories are appended and
                                // visited by index, so the walk covers every subdirectory without
                                // recursion.
                                files.clear();
                                files.add(file);
                                for (int i = 0; !activity.stopped && i < files.size(); i++) {
                                    File[] allfiles = files.get(i).listFiles();
                                    if (allfiles == null || allfiles.length == 0) {
                                        continue;
                                    }
                                    for (File f : allfiles) {
                                        while (!activity.hasWindowFocus() && !activity.stopped) {
                                            SystemClock.sleep(200);
                                        }
                                        if (activity.stopped) {
                                            // Ends only the current listing; the enclosing loops
                                            // check stopped themselves.
                                            break;
                                        }
                                        if (f.isDirectory()) {
                                            files.add(f);
                                        } else {
                                            final String name = f.getAbsolutePath();
                                            activity.setStatusText(name);
                                            QueueItem item = activity.scanApkContent(name);
                                            if (item != null) {
                                                item.title = f.getName();
                                                item.target = name;
                                                item.type = 1;
                                                threatItems.add(item);
                                            }
                                            // Inside a tree, each file advances only itemCount,
                                            // and stepCount grows once per top-level entry. For
                                            // example, a directory holding 3 files adds 3 items
                                            // and 1 step.
                                            activity.updateProgress(activity.stepCount, ++activity.itemCount);
                                            SystemClock.sleep(10);
                                        }
                                    }
                                }
                                activity.updateProgress(++activity.stepCount, activity.itemCount);
                            } else {
                                final String name = file.getAbsolutePath();
                                activity.setStatusText(name);
                                QueueItem item = activity.scanApkContent(name);
                                if (item != null) {
                                    item.title = file.getName();
                                    item.target = name;
                                    item.type = 1;
                                    threatItems.add(item);
                                }
                                activity.updateProgress(++activity.stepCount, ++activity.itemCount);
                            }
                        }
                        files.clear();
                    }
                }
                // Runs even after a stop; a stopped activity then closes with nothing queued.
                activity.runOnUiThread(new ScanFinishTask(this));
                if (activity.stopped) {
                    activity.finish();
                    return;
                }
                InstallTimeStore timeStore = new InstallTimeStore(activity.appContext);
                // Recorded only for a scan that was not stopped.
                timeStore.setInstallTime(System.currentTimeMillis());
                // When threatCount is 0, a message is shown and the collected detections are not
                // queued.
                if (activity.threatCount == 0) {
                    ConfirmDialog.showMessageRes(activity.appContext, R.string.products);
                    return;
                }
                for (QueueItem item : threatItems) {
                    DetectVirusDialog.pendingItems.add(item);
                }
                threatItems.clear();
                if (!DetectVirusDialog.isShowing()) {
                    activity.startActivity(new Intent(activity.appContext, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                // If the checker cannot initialize, a toast is shown and the activity closes.
                ViewHolder3.postMessageByRes(activity.appContext, R.string.release, activity.handler);
                activity.finish();
            }
        } catch (Exception e) {
            // ignore errors
        } catch (Error e) {
            // ignore errors
        }
    }
}
