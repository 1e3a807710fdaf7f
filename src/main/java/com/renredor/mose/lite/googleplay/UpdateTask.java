package com.renredor.mose.lite.googleplay;

/**
 * Every view change goes through the dialog's handler, and cancelled is checked before each
 * outcome, so a cancelled dialog gets no further updates.
 */
final class UpdateTask implements Runnable {
    final UpdateDialog dialog;

    UpdateTask(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        int result;
        int remoteSize = dialog.engineCache.checkEngineSize();
        // -1 reports an error, 0 goes straight to the finished screen, and any other size
        // downloads and installs.
        switch (remoteSize) {
            case -1:
                if (dialog.cancelled) break;
                dialog.postError(R.string.googleplay_str_4c);
                break;
            case 0:
                if (dialog.cancelled) break;
                dialog.handler.post(new ShowFinishedRunnable(this));
                new InstallTimeStore(dialog.context).setTime(System.currentTimeMillis());
                break;
            default:
                if (dialog.cancelled) break;
                dialog.handler.post(new ShowDownloadingRunnable(this));
                dialog.engineCache.setCallback(dialog.listener);
                result = dialog.engineCache.install();
                // install may run a long time, so cancellation is checked again after it returns.
                if (dialog.cancelled) break;
                if (result >= 0) {
                    dialog.handler.post(new ShowSuccessInfoRunnable(this));
                    new InstallTimeStore(dialog.context).setTime(System.currentTimeMillis());
                    break;
                } else {
                    // Each negative install code has its own message; -1 shares the message of the
                    // failed size check.
                    switch (result) {
                        case -4:
                            dialog.postError(R.string.googleplay_str_48);
                            break;
                        case -3:
                            dialog.postError(R.string.googleplay_str_49);
                            break;
                        case -2:
                            dialog.postError(R.string.googleplay_str_4a);
                            break;
                        case -1:
                            dialog.postError(R.string.googleplay_str_4c);
                            break;
                        default:
                            dialog.postError(R.string.googleplay_str_4b);
                            break;
                    }
                }
        }
    }
}
