package com.renredor.mose.lite.googleplay;

/**
 * Sets titleView text; it touches a view, so it must run on the UI thread.
 */
final class SetStatusTextTask implements Runnable {

    private ScanCommonActivity activity;
    private final CharSequence text;

    SetStatusTextTask(ScanCommonActivity activity, CharSequence status) {
        this.activity = activity;
        text = status;
    }

    public final void run() {
        activity.titleView.setText(text);
    }
}
