package com.renredor.mose.lite.googleplay;

/**
 * Sets subtitleView text; it touches a view, so it must run on the UI thread.
 */
final class SetDetailTextTask implements Runnable {

    private ScanCommonActivity activity;
    private final CharSequence text;

    SetDetailTextTask(ScanCommonActivity activity, CharSequence status) {
        this.activity = activity;
        text = status;
    }

    public final void run() {
        activity.subtitleView.setText(text);
    }
}
