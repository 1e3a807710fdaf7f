package com.renredor.mose.lite.googleplay;

/**
 * Calls showFinished for the activity of the finished scan; ScanFilesTask runs it on the UI
 * thread.
 */
final class ScanFinishTask implements Runnable {

    private ScanFilesTask task;

    ScanFinishTask(ScanFilesTask task) {
        this.task = task;
    }

    public final void run() {
        task.activity.showFinished();
    }
}
