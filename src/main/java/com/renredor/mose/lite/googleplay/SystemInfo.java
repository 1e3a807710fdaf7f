package com.renredor.mose.lite.googleplay;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Storage figures come from StatFs snapshots taken at construction and by refreshStats. Memory
 * figures read /proc/meminfo on every call.
 */
final class SystemInfo {
    private Context context;
    private StatFs externalStat;
    private StatFs dataStat;

    SystemInfo(Context ctx) {
        context = ctx;
        externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        dataStat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * Returns the first non-empty line that contains substring, or null when no line matches or
     * reading fails.
     */
    private static String findLineContaining(String filePath, String substring) {
        String result = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(filePath);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            do {
                String currentLine = br.readLine();
                if (currentLine == null) break;
                if (currentLine.length() > 0 && currentLine.contains(substring)) {
                    result = currentLine;
                    break;
                }
            } while (true);
        } catch (IOException e) {
            result = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return result;
    }

    /**
     * A null line yields a resource string instead. Callers parse it, so any non-numeric text ends
     * as -1 there.
     */
    private String extractValue(String value, String prefix) {
        if (value == null) return context.getString(R.string.googleplay_str_6f);
        return value.substring(prefix.length()).trim();
    }

    /**
     * StatFs values do not follow later disk changes, so call this before reading sizes to get
     * current figures.
     */
    final void refreshStats() {
        externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        dataStat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
    }

    final long externalAvailableBytes() {
        // The long cast makes the product 64-bit: 4096-byte blocks times 1,000,000 blocks is
        // 4,096,000,000, which is past the int range.
        return externalStat.getBlockSize() * (long) externalStat.getAvailableBlocks();
    }

    final long externalUsedBytes() {
        return externalTotalBytes() - externalAvailableBytes();
    }

    final long externalTotalBytes() {
        return externalStat.getBlockSize() * (long) externalStat.getBlockCount();
    }

    final long dataAvailableBytes() {
        return dataStat.getBlockSize() * (long) dataStat.getAvailableBlocks();
    }

    final long dataUsedBytes() {
        return dataTotalBytes() - dataAvailableBytes();
    }

    final long dataTotalBytes() {
        return dataStat.getBlockSize() * (long) dataStat.getBlockCount();
    }

    /**
     * A null process list counts as zero.
     */
    final int runningProcessCount() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = am.getRunningAppProcesses();
        return processes == null ? 0 : processes.size();
    }

    /**
     * "MemFree:   123456 kB" becomes "123456", and << 10 multiplies by 1024 to give 126,418,944
     * bytes. -1 means unknown.
     */
    final long memFreeBytes() {
        long result = -1L;
        String meminfo = findLineContaining("/proc/meminfo", "MemFree:");
        try {
            String value = extractValue(meminfo, "MemFree:");
            long sizeKb = Long.parseLong(value.replace(" kB", ""));
            result = sizeKb << 10;
        } catch (NumberFormatException e) {
            result = -1L;
        }
        return result;
    }

    /**
     * These are two separate reads of /proc/meminfo, so the figures may come from different
     * moments. The result is -1 if either is unknown.
     */
    final long memUsedBytes() {
        long total = memTotalBytes();
        long free = memFreeBytes();
        if (total != -1L && free != -1L) {
            return total - free;
        }
        return -1L;
    }

    /**
     * Same parsing as memFreeBytes; -1 when the line is missing or not numeric.
     */
    final long memTotalBytes() {
        long total = -1L;
        String meminfo = findLineContaining("/proc/meminfo", "MemTotal:");
        try {
            String value = extractValue(meminfo, "MemTotal:");
            long sizeKb = Long.parseLong(value.replace(" kB", ""));
            total = sizeKb << 10;
        } catch (NumberFormatException e) {
            // ignored
        }
        return total;
    }
}
