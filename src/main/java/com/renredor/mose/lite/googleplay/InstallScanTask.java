package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Scans one newly installed package and queues a detection for DetectVirusDialog. Every exception
 * and error is swallowed, so a failure just means no scan result.
 */
final class InstallScanTask implements Runnable {

    private final Context context;
    private final String packageName;
    private final AppSettings config;

    InstallScanTask(InstallReceiver receiver, Context context, String packageName, AppSettings config) {
        this.context = context;
        this.packageName = packageName;
        this.config = config;
    }

    public final void run() {
        try {
            if (DeviceInfo.isProBuild(context)) {
                // Only pro builds are gated by the stored install time; every other build always
                // goes on to the scan.
                if (new InstallTimeStore(context).getInstallTime() < System.currentTimeMillis()) {
                    return; // the stored time has passed, so no scan is done
                }
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo aip = pm.getApplicationInfo(packageName, 0);
            // Preinstalled apps and updated system apps are never scanned.
            if ((aip.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                return;
            }
            //
            // Scan the registered package
            //
            ThreatScanner scanner = new ThreatScanner();
            if (scanner.init(context)) {
                int result = scanner.scan(packageName,
                        config.getHackToolDetection(),
                        config.getPuaDetection(),
                        config.getCertificateCheck(),
                        config.getContactsReadCheck());
                QueueItem item = null;
                if (result != 0) {
                    item = new QueueItem();
                    item.type = 0;
                    item.target = aip.packageName;
                    item.title = aip.loadLabel(pm).toString();
                    item.icon = aip.loadIcon(pm);
                    item.message = context.getString(result);
                }
                // The dialog is started only when it is not already showing; otherwise the item
                // only joins the shared pendingItems list.
                if (item != null) {
                    DetectVirusDialog.pendingItems.add(item);
                    if (!DetectVirusDialog.isShowing()) {
                        context.startActivity(new Intent(context, DetectVirusDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
            // Reached even when init fails, but skipped when an exception is thrown earlier.
            scanner.reset();
        } catch (Exception e) {
            // ignore errors
        } catch (Error e) {
            // ignore errors
        }
    }
}
