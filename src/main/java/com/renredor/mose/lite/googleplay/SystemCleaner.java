package com.renredor.mose.lite.googleplay;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * The six cleanings of the system cleaner, in the order of options 11000000 to 11000005:
 * background processes, background services, the app cache, the app caches on external storage,
 * the thumbnail cache and the browser history.
 */
final class SystemCleaner {

    /**
     * Set by initialize; BrowserHistoryClearer takes its content resolver from it.
     */
    Context context;

    final void initialize(Context ctx) {
        context = ctx;
    }

    final void clean(int option) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        File external = Environment.getExternalStorageDirectory();
        switch (option) {
            case 0: {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) break;
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // The system kills only processes in the background; the foreground ones stay.
                    for (String packageName : process.pkgList) {
                        am.killBackgroundProcesses(packageName);
                    }
                }
            }
            break;
            case 1: {
                for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
                    am.killBackgroundProcesses(service.service.getPackageName());
                }
            }
            break;
            case 2:
                deleteContents(context.getCacheDir());
                break;
            case 3: {
                File[] apps = new File(external, "Android/data").listFiles();
                for (int i = 0; apps != null && i < apps.length; i++) {
                    deleteContents(new File(apps[i], "cache"));
                }
            }
            break;
            case 4:
                deleteContents(new File(external, "DCIM/.thumbnails"));
                break;
            case 5:
                new BrowserHistoryClearer(this).run();
                break;
        }
    }

    /**
     * Deletes everything under dir and keeps dir itself. A missing dir is left as it is.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteContents(files[i]);
            files[i].delete();
        }
    }
}
