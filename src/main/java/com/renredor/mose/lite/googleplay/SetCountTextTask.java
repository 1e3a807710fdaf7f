package com.renredor.mose.lite.googleplay;

/**
 * Shows count as a decimal string in statusView; it must run on the UI thread.
 */
final class SetCountTextTask implements Runnable {

    private ScanCommonActivity activity;
    private final int count;

    SetCountTextTask(ScanCommonActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    public final void run() {
        activity.statusView.setText(String.valueOf(count));
    }
}
