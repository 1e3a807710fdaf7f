package com.renredor.mose.lite.googleplay;

final class ProgressBridge implements ProgressListener {
    final UpdateDialog dialog;

    ProgressBridge(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgress(int progress) {
        // Posts instead of setting the bar directly, so the view is touched only on the handler's
        // thread.
        dialog.handler.post(new SetProgressRunnable(this, progress));
    }
}
