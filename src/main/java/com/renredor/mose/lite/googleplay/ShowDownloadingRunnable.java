package com.renredor.mose.lite.googleplay;

/**
 * Changes only the detail text; the bar and buttons stay as they are.
 */
final class ShowDownloadingRunnable implements Runnable {
    private UpdateTask task;

    ShowDownloadingRunnable(UpdateTask updateTask) {
        task = updateTask;
    }

    @Override
    public final void run() {
        task.dialog.detailView.setText(R.string.googleplay_str_4c2);
    }
}
