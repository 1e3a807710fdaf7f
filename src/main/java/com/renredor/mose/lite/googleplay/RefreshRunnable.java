package com.renredor.mose.lite.googleplay;

/**
 * Runs on the UI thread after a clean: draws the graph, which refreshes the figures, then the
 * summary, and enables the clean button again.
 */
final class RefreshRunnable implements Runnable {

    private SysCleanActivity activity;

    RefreshRunnable(SysCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SysCleanActivity.showGraph(activity);
        activity.refreshSummary();
        activity.cleanButton.setEnabled(true);
    }
}
