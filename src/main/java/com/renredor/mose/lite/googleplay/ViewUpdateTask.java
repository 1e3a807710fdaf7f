package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Sets the background of a row's mark (0 clears it); it must run on the UI thread. Skipped once
 * the activity is destroyed.
 */
final class ViewUpdateTask implements Runnable {

    private SysCleanActivity activity;
    private View view;
    private final int value;

    ViewUpdateTask(SysCleanActivity activity, View view, int value) {
        this.activity = activity;
        this.view = view;
        this.value = value;
    }

    @Override
    public final void run() {
        if (!activity.stopped) view.setBackgroundResource(value);
    }
}
