package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Runs through the dialog's handler. It fills the bar, hides the wait view and relabels the cancel
 * button.
 */
final class ShowFinishedRunnable implements Runnable {
    private UpdateTask task;

    ShowFinishedRunnable(UpdateTask updateTask) {
        task = updateTask;
    }

    @Override
    public final void run() {
        task.dialog.detailView.setVisibility(View.VISIBLE);
        task.dialog.progressBar.setProgress(100);
        task.dialog.detailView.setText(R.string.googleplay_str_4e);
        task.dialog.ringView.setVisibility(View.INVISIBLE);
        task.dialog.cancelButton.setText(task.dialog.getString(R.string.googleplay_str_d));
    }
}
