package com.renredor.mose.lite.googleplay;

/**
 * Shows first as text in detailView and moves both the progress bar and the ring to second; it
 * must run on the UI thread.
 */
final class UpdateProgressTask implements Runnable {

    private ScanCommonActivity activity;
    private final int first;
    private final int second;

    UpdateProgressTask(ScanCommonActivity activity, int first, int second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        activity.detailView.setText((CharSequence) String.valueOf(first));
        activity.updateProgressBar(second);
        activity.updateRing(second);
    }
}
