package com.renredor.mose.lite.googleplay;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;

/**
 * Runs the actions selected by bits of service.actionFlags for the package named in
 * targetPackage, then always reports completion.
 */
final class AddonScanTask implements Runnable {

    private AddonService service;

    AddonScanTask(AddonService service) {
        this.service = service;
    }

    public final void run() {
        try {
            // With no target package name, nothing runs, but the finally block still calls
            // onTaskFinished.
            if (service.targetPackage == null || service.targetPackage.length() == 0) {
                return;
            }
            //
            // Install the Engine
            //
            if ((service.actionFlags & 1) == 1) {
                EngineCache engineManager = new EngineCache(service.context, service.targetPackage);
                if (engineManager.checkEngineSize() > 0) {
                    engineManager.install();
                }
            }
            //
            // Finish some application processes
            //
            SystemHelper systemHelper = null;
            // Bit 8 kills user-installed packages that hold GET_TASKS or INJECT_EVENTS. The target
            // package and this service's own package are spared. A package listed in several
            // processes may be killed more than once.
            if ((service.actionFlags & 8) == 8) {
                systemHelper = new SystemHelper(service.context);
                for (ActivityManager.RunningAppProcessInfo rapi : systemHelper.getRunningProcesses()) {
                    for (String appPackageName : rapi.pkgList) {
                        if (!appPackageName.equals(service.targetPackage)
                                && !appPackageName.equals(service.packageName)
                                && systemHelper.isUserInstalled(appPackageName)
                                && (systemHelper.hasPermission("android.permission.GET_TASKS", appPackageName)
                                || systemHelper.hasPermission("android.permission.INJECT_EVENTS", appPackageName))) {
                            systemHelper.killPackage(appPackageName);
                        }
                    }
                }
            }
            //
            // Scan the applications
            //
            if ((service.actionFlags & 4) == 4) {
                // Bit 4 scans every installed app. It takes priority: when bits 4 and 2 are both
                // set, only this full scan runs.
                ThreatScanner scanner = new ThreatScanner();
                if (service.settings.getRealTimeProtection()) {
                    if (scanner.init(service.context)) {
                        PackageManager pm = service.getPackageManager();
                        for (ApplicationInfo aip : pm.getInstalledApplications(0)) {
                            if ((aip.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                                continue;
                            }
                            int result = scanner.scan(aip.packageName, true, false, false, false);
                            QueueItem item = null;
                            if (result != 0) {
                                item = new QueueItem();
                                item.message = service.getString(result);
                            }
                            // Re-read after each scan so that turning the option off stops the
                            // loop. The item for the app just scanned is dropped then.
                            if (!service.settings.getRealTimeProtection()) {
                                break;
                            }
                            if (item != null) {
                                item.icon = aip.loadIcon(pm);
                                item.title = aip.loadLabel(pm).toString();
                                item.target = aip.packageName;
                                item.type = 0;
                                DetectVirusDialog.pendingItems.add(item);
                            }
                        }
                        scanner.reset();
                        // The shared list may also hold items queued by other tasks.
                        if (service.settings.getRealTimeProtection()) {
                            if (!DetectVirusDialog.pendingItems.isEmpty()) {
                                if (!DetectVirusDialog.isShowing()) {
                                    service.startActivity(new Intent(service.context, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        }
                    }
                }
            } else if ((service.actionFlags & 2) == 2) {
                // Bit 2 scans only packages of running processes, reusing systemHelper from bit 8
                // when it exists.
                ThreatScanner scanner = new ThreatScanner();
                if (service.settings.getRealTimeProtection()) {
                    if (scanner.init(service.context)) {
                        LinkedList<String> tasks = new LinkedList<>();
                        PackageManager pm = service.getPackageManager();
                        if (systemHelper == null) {
                            systemHelper = new SystemHelper(service.context);
                        }
                        for (ActivityManager.RunningAppProcessInfo rapi : systemHelper.getRunningProcesses()) {
                            for (String appPackageName : rapi.pkgList) {
                                // NameNotFoundException for a package that has since gone ends the
                                // whole scan through the outer catch.
                                ApplicationInfo ai = pm.getApplicationInfo(appPackageName, 0);
                                if ((ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                                    continue;
                                }
                                if (appPackageName.equals(service.targetPackage) || appPackageName.equals(service.packageName)) {
                                    continue;
                                }
                                // Skips packages that appear in more than one process.
                                if (tasks.contains(appPackageName)) {
                                    continue;
                                }
                                tasks.add(appPackageName);
                                ApplicationInfo aip = pm.getApplicationInfo(appPackageName, 0);
                                int result = scanner.scan(aip.packageName, true, false, false, false);
                                QueueItem item = null;
                                if (result != 0) {
                                    item = new QueueItem();
                                    item.message = service.getString(result);
                                }
                                if (!service.settings.getRealTimeProtection()) {
                                    // Leaves only the inner loop, so each remaining process may
                                    // still get one scan before this check stops it again.
                                    break;
                                }
                                if (item != null) {
                                    item.icon = aip.loadIcon(pm);
                                    item.title = aip.loadLabel(pm).toString();
                                    item.target = aip.packageName;
                                    item.type = 0;
                                    // This branch only queues items; it never starts the dialog.
                                    DetectVirusDialog.pendingItems.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore errors
        } catch (Error e) {
            // ignore errors
        } finally {
            // Runs on every path, including the early return and caught errors.
            service.onTaskFinished(null);
        }
    }
}
