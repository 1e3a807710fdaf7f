package com.renredor.mose.lite.googleplay;

/**
 * Holds the value given at construction, so each posted update shows its own value, in post order.
 */
final class SetProgressRunnable implements Runnable {
    private ProgressBridge bridge;
    private final int progress;

    SetProgressRunnable(ProgressBridge progressBridge, int percent) {
        bridge = progressBridge;
        progress = percent;
    }

    @Override
    public final void run() {
        bridge.dialog.progressBar.setProgress(progress);
    }
}
