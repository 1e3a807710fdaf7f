package com.renredor.mose.lite.googleplay;

/**
 * Shows index as text in detailView and moves both the progress bar and the ring to amount; it
 * must run on the UI thread.
 */
final class UpdateProgressTask implements Runnable {

    private ScanCommonActivity activity;
    private final int index;
    private final int amount;

    UpdateProgressTask(ScanCommonActivity activity, int index, int amount) {
        this.activity = activity;
        this.index = index;
        this.amount = amount;
    }

    public final void run() {
        activity.detailView.setText(String.valueOf(index));
        activity.updateProgressBar(amount);
        activity.updateRing(amount);
    }
}
