/*
 * Runs background protection as a started service driven by intent actions. S1 and K1 start and
 * stop watching the Download folder and media mount broadcasts. S2 and K2 start and stop a launch
 * guard for a chosen app, and S3 and K3 do the same for an email app. Each area has its own flag,
 * isIdle() is true only when all three are off, and a K action that leaves the service idle stops
 * it. scanExternalStorage walks external storage breadth first and queues each hit in
 * DetectVirusDialog.pendingItems. onDestroy tears every area down and constructs a StartupChecker
 * if something was still active and auto-restart is on.
 */
package com.renredor.mose.lite.googleplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.renredor.mose.lite.googleplay.R.drawable;
import com.renredor.mose.lite.googleplay.R.string;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 后台守护服务。
 */
public class Services extends Service {

    Handler handler;
    AppSettings prefs;
    /**
     * Reassigned on every onStart intent with a non-null action. The stop helpers and onDestroy
     * use appContext, so they rely on such an intent having arrived first.
     */
    Context appContext;

    /**
     * True from an S1 that registered the receiver until the next K1 or teardown.
     */
    private boolean monitoring;
    /**
     * Set only after a guard started and its target app was launched. The matching stop helper
     * clears it.
     */
    private boolean appLaunched;
    private boolean mailLaunched;

    private BroadcastReceiver mediaReceiver;
    private IntentFilter mediaFilter;

    private FileObserver downloadObserver;
    private ProcessWatcher appGuard;
    private ProcessWatcher emailGuard;

    /**
     * 扫描外部存储中的文件，返回检出的数量。
     */
    static int scanExternalStorage(Services services, ThreatScanner scanner) {
        // Returns the number of hits. Each hit is also appended to DetectVirusDialog.pendingItems
        // as a type 1 item holding the file name, the finding text and the absolute path.
        int count = 0;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory == null) {
            count = 0;
        } else {
            File[] files = externalStorageDirectory.listFiles();
            if (files != null && files.length > 0) {
                // The settings are read once per call, so a toggle changed during a scan applies
                // only to the next scan.
                boolean hackToolDetection = services.prefs.getHackToolDetection();
                boolean puaDetection = services.prefs.getPuaDetection();
                boolean certificateCheck = services.prefs.getCertificateCheck();
                boolean contactsReadCheck = services.prefs.getContactsReadCheck();
                // Work list for a breadth-first walk. The inner loop appends subdirectories while
                // indexing forward, so the list grows as it is consumed.
                LinkedList<File> dirs = new LinkedList<>();
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Each top-level directory starts a fresh walk. Files lying directly in
                        // the root are scanned in the else branch below.
                        dirs.clear();
                        dirs.add(file);
                        // 逐层遍历子目录。
                        for (int index = 0; index < dirs.size(); index++) {
                            File[] children = dirs.get(index).listFiles();
                            if (children != null && children.length != 0) {
                                for (File child : children) {
                                    if (child.isDirectory()) {
                                        dirs.add(child);
                                    } else {
                                        String absolutePath = child.getAbsolutePath();
                                        // Zero means nothing was found. Any other value is a
                                        // string resource id describing the finding, resolved
                                        // through getString below.
                                        int resId = scanner.scan(absolutePath, hackToolDetection, puaDetection, certificateCheck, contactsReadCheck);
                                        if (resId != 0) {
                                            QueueItem item = new QueueItem();
                                            item.type = 1;
                                            item.title = new File(absolutePath).getName();
                                            item.message = services.getString(resId);
                                            item.target = absolutePath;
                                            DetectVirusDialog.pendingItems.add(item);
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String absolutePath = file.getAbsolutePath();
                        int resId = scanner.scan(absolutePath, hackToolDetection, puaDetection, certificateCheck, contactsReadCheck);
                        if (resId != 0) {
                            QueueItem item = new QueueItem();
                            item.type = 1;
                            item.title = new File(absolutePath).getName();
                            item.message = services.getString(resId);
                            item.target = absolutePath;
                            DetectVirusDialog.pendingItems.add(item);
                            count++;
                        }
                    }
                }
                // Drops the File references held by the work list.
                dirs.clear();
                return count;
            }
        }
        return count;
    }

    /**
     * 监视下载目录。
     */
    final void startDownloadWatch() {
        // Does nothing if an observer already exists or external storage is not mounted, so
        // repeated calls do not stack observers.
        if (this.downloadObserver == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path += "/Download";
            File downloadDir = new File(path);
            // A missing Download folder is created. An existing path that is not a directory
            // aborts without watching.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            } else if (!downloadDir.isDirectory()) {
                return;
            }
            // Watches for files closed after writing or moved into the folder.
            this.downloadObserver = new FileScanObserver(
                    this, downloadDir.getAbsolutePath(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO, downloadDir
            );
            this.downloadObserver.startWatching();
        }
    }

    final void stopDownloadWatch() {
        if (this.downloadObserver != null) {
            this.downloadObserver.stopWatching();
            // Clearing the reference lets the next startDownloadWatch create a fresh observer.
            this.downloadObserver = null;
        }
    }

    private void stopMonitoring() {
        // The flag ensures unregisterReceiver is only called for a receiver registered by S1.
        // Unregistering one that was never registered throws IllegalArgumentException.
        if (this.monitoring) {
            this.stopDownloadWatch();

            if (this.mediaReceiver != null) {
                this.unregisterReceiver(this.mediaReceiver);
                this.mediaReceiver = null;
            }

            this.mediaFilter = null;
            this.monitoring = false;
        }
    }

    /**
     * 停止查杀服务。
     */
    private void stopAppGuard() {
        if (this.appGuard != null) {
            // The notification and toast appear only if the guard was still running. The reference
            // and flag are cleared either way.
            if (this.appGuard.isRunning()) {
                this.appGuard.stop();
                ((NotificationManager) this.appContext.getSystemService(NOTIFICATION_SERVICE))
                        .cancel(FinanceSecActivity.class.hashCode());
                Toast.makeText(
                        this.appContext, string.iAppGuardDestroyed, Toast.LENGTH_SHORT
                ).show();
            }

            this.appGuard = null;
        }

        this.appLaunched = false;
    }

    /**
     * 停止邮箱查杀服务。
     */
    private void stopEmailGuard() {
        if (this.emailGuard != null) {
            if (this.emailGuard.isRunning()) {
                this.emailGuard.stop();
                ((NotificationManager) this.appContext.getSystemService(NOTIFICATION_SERVICE))
                        .cancel(EmailSecActivity.class.hashCode());
                Toast.makeText(
                        this.appContext, string.iEmailGuardDestroyed, Toast.LENGTH_SHORT
                ).show();
            }

            this.emailGuard = null;
        }

        this.mailLaunched = false;
    }

    private boolean isIdle() {
        // True only when monitoring and both guards are all off.
        return !this.monitoring && !this.appLaunched && !this.mailLaunched;
    }

    private void stopAllGuards() {
        this.stopMonitoring();
        this.stopAppGuard();
        this.stopEmailGuard();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The settings are re-read here instead of using prefs. A StartupChecker is constructed
        // only if some area was still active at destroy time. All areas are stopped on both paths.
        if (!this.isIdle() && new AppSettings(this.appContext).getAutoRestart()) {
            this.stopAllGuards();
            new StartupChecker(this.appContext);
        } else {
            this.stopAllGuards();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Created lazily on the first start call, on the thread that delivers onStart.
        if (this.handler == null) {
            this.handler = new Handler();
        }

        if (intent != null) {
            String action = intent.getAction();

            // An intent with no action changes nothing and never stops the service.
            if (action != null) {
                this.appContext = this.getApplicationContext();
                this.prefs = new AppSettings(this.appContext);

                // S0 and K0 match no branch, so they only refresh the context and settings. K0 can
                // still stop an idle service below.
                if (!action.equals("S0") && !action.equals("K0")) {
                    if (action.equals("S1")) {
                        // A repeated S1 while monitoring is ignored, so the receiver is never
                        // registered twice.
                        if (!this.monitoring) {
                            this.startDownloadWatch();
                            this.mediaFilter = new IntentFilter();
                            this.mediaFilter.setPriority(999);
                            this.mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                            this.mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                            // Media mount broadcasts carry a file: URI for the volume, so the
                            // filter needs this scheme to match them.
                            this.mediaFilter.addDataScheme("file");
                            this.mediaReceiver = new MediaMountReceiver(this);
                            this.registerReceiver(this.mediaReceiver, this.mediaFilter);
                            this.monitoring = true;
                        }
                    } else if (action.equals("K1")) {
                        this.stopMonitoring();
                    } else if (action.equals("S2")) {
                        // Extra "0" carries the package name of the app to guard and launch.
                        String appName = intent.getStringExtra("0");

                        // Skipped if a guard is already marked launched or an earlier guard is
                        // still running.
                        if (!this.appLaunched && (this.appGuard == null || !this.appGuard.isRunning())) {
                            try {
                                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                launchIntent.setPackage(appName);
                                PackageManager pm = this.appContext.getPackageManager();
                                // Looks up launcher activities that belong to the given package
                                // only.
                                List<ResolveInfo> resolveList = pm.queryIntentActivities(launchIntent, 0);
                                ActivityInfo activityInfo = resolveList.get(0).activityInfo;
                                String appTitle = activityInfo.applicationInfo.loadLabel(pm).toString();

                                // Goes on only when the package has exactly one launcher activity.
                                // That activity's application label becomes the guard's title.
                                if (resolveList != null && resolveList.size() == 1) {
                                    this.appGuard = new AppLaunchGuard(this, appTitle);
                                    this.appGuard.init(this.appContext);

                                    // The app is launched and the notification posted only if the
                                    // guard's start succeeds for this package.
                                    if (this.appGuard.start(appName)) {
                                        this.startActivity(
                                                new Intent().setClassName(
                                                        activityInfo.packageName, activityInfo.name
                                                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        );

                                        NotificationManager notificationManager
                                                = (NotificationManager) this.appContext.getSystemService(
                                                Context.NOTIFICATION_SERVICE
                                        );
                                        Notification notification = new Notification(
                                                drawable.pg_lock, this.appContext.getString(string.iAppGuardTriggered), 0L
                                        );
                                        // FLAG_NO_CLEAR keeps the notification from being removed
                                        // by clear-all. Its content intent sends K2 back to this
                                        // service, which stops the guard.
                                        notification.flags = Notification.FLAG_NO_CLEAR;
                                        PendingIntent contentIntent = PendingIntent.getService(
                                                this.appContext, 0,
                                                new Intent(this.appContext, Services.class).setAction("K2"),
                                                0
                                        );
                                        notification.setLatestEventInfo(
                                                this.appContext, this.appContext.getString(string.iAppName),
                                                this.appContext.getString(string.iAppGuardTriggered2), contentIntent
                                        );
                                        notificationManager.notify(FinanceSecActivity.class.hashCode(), notification);
                                        Toast.makeText(
                                                this.appContext, string.iAppGuardTriggered, Toast.LENGTH_SHORT
                                        ).show();
                                        this.appLaunched = true;
                                    }
                                }
                            } catch (Exception e) {
                                ;
                            } catch (Error error) {
                                ;
                            }

                            // Rolls back a half-started attempt. A guard that was created but not
                            // marked launched is stopped and dropped, whether start() returned
                            // false or an exception was thrown after it was created.
                            if (!this.appLaunched && this.appGuard != null) {
                                this.appGuard.stop();
                                this.appGuard = null;
                            }
                        }
                    } else if (action.equals("K2")) {
                        this.stopAppGuard();
                    } else if (action.equals("S3")) {
                        String appName = intent.getStringExtra("0");

                        // Same flow as S2, but with the email guard, K3 as the notification's
                        // action, and EmailSecActivity's class hash as the notification id.
                        if (!this.mailLaunched && (this.emailGuard == null || !this.emailGuard.isRunning())) {
                            try {
                                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                launchIntent.setPackage(appName);
                                PackageManager pm = this.appContext.getPackageManager();
                                List<ResolveInfo> resolveList = pm.queryIntentActivities(launchIntent, 0);
                                ActivityInfo activityInfo = resolveList.get(0).activityInfo;
                                String appTitle = activityInfo.applicationInfo.loadLabel(pm).toString();

                                if (resolveList != null && resolveList.size() == 1) {
                                    this.emailGuard = new EmailLaunchGuard(this, appTitle);
                                    this.emailGuard.init(this.appContext);

                                    if (this.emailGuard.start(appName)) {
                                        this.startActivity(
                                                new Intent().setClassName(
                                                        activityInfo.packageName, activityInfo.name
                                                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        );

                                        NotificationManager notificationManager
                                                = (NotificationManager) this.appContext.getSystemService(
                                                Context.NOTIFICATION_SERVICE
                                        );
                                        Notification notification = new Notification(
                                                drawable.pg_lock, this.appContext.getString(string.iEmailGuardTriggered), 0L
                                        );
                                        notification.flags = Notification.FLAG_NO_CLEAR;
                                        PendingIntent contentIntent = PendingIntent.getService(
                                                this.appContext, 0,
                                                new Intent(this.appContext, Services.class).setAction("K3"),
                                                0
                                        );
                                        notification.setLatestEventInfo(
                                                this.appContext, this.appContext.getString(string.iAppName),
                                                this.appContext.getString(string.iEmailGuardTriggered2), contentIntent
                                        );
                                        notificationManager.notify(EmailSecActivity.class.hashCode(), notification);
                                        Toast.makeText(
                                                this.appContext, string.iEmailGuardTriggered, Toast.LENGTH_SHORT
                                        ).show();
                                        this.mailLaunched = true;
                                    }
                                }
                            } catch (Exception e) {
                                ;
                            } catch (Error error) {
                                ;
                            }

                            // Same rollback as for the app guard.
                            if (!this.mailLaunched && this.emailGuard != null) {
                                this.emailGuard.stop();
                                this.emailGuard = null;
                            }
                        }
                    } else if (action.equals("K3")) {
                        this.stopEmailGuard();
                    }
                }

                // Only stop actions can stop the service, and only when all three areas are off.
                // For example, K2 while monitoring is on leaves the service running.
                if (action.startsWith("K") && this.isIdle()) {
                    this.stopSelf();
                }
            }
        }
    }

}
