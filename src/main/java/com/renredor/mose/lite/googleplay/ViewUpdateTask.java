package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Sets the background of a row's mark (0 clears it); it must run on the UI thread.
 */
final class ViewUpdateTask implements Runnable {

    private View view;
    private final int value;

    ViewUpdateTask(SysCleanActivity activity, View view, int value) {
        this.view = view;
        this.value = value;
    }

    @Override
    public final void run() {
        view.setBackgroundResource(value);
    }
}
