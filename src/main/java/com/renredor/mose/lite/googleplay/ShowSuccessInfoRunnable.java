package com.renredor.mose.lite.googleplay;

import android.view.View;

final class ShowSuccessInfoRunnable implements Runnable {
    private UpdateTask task;

    ShowSuccessInfoRunnable(UpdateTask updateTask) {
        task = updateTask;
    }

    @Override
    public final void run() {
        // The text is the success line, a newline, then the label, " : " and the stored
        // EngineCache value, formatted by formatDateTime as a date with its hour.
        StringBuilder sb = new StringBuilder(1024);
        sb.append(task.dialog.getString(R.string.googleplay_str_4d));
        sb.append("\n");
        sb.append(task.dialog.getString(R.string.googleplay_str_3a));
        sb.append(" : ");
        sb.append(DeviceInfo.formatDateTime(new EngineCache(task.dialog.context).readEngineDate()));
        task.dialog.detailView.setText(sb);
        task.dialog.progressBar.setProgress(100);
        task.dialog.ringView.setVisibility(View.INVISIBLE);
        task.dialog.cancelButton.setText(task.dialog.getString(R.string.googleplay_str_d));
    }
}
