package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Sets the status and detail text and hides the wait view. The progress bar and cancel button keep
 * their state.
 */
final class ShowErrorRunnable implements Runnable {
    private UpdateDialog dialog;
    private final int messageRes;

    ShowErrorRunnable(UpdateDialog dlg, int resId) {
        dialog = dlg;
        messageRes = resId;
    }

    @Override
    public final void run() {
        dialog.statusView.setText(R.string.googleplay_str_4f);
        dialog.detailView.setText(messageRes);
        dialog.ringView.setVisibility(View.INVISIBLE);
    }
}
