package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Runs the chosen cleanings on a worker thread, marks each row as it is done, then posts
 * refreshTask. With no option chosen it only says so.
 */
final class CleanClickListener implements View.OnClickListener, Runnable {

    private SysCleanActivity activity;

    CleanClickListener(SysCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!SysCleanActivity.anyOptionEnabled(activity)) {
            ViewHolder3.showMessageRes(activity.appContext, R.string.clean_no_option);
            return;
        }
        // The x = 0 points of the graph; refreshTask enables the button again.
        SysCleanActivity.saveSamples(activity);
        activity.cleanButton.setEnabled(false);
        activity.worker = new Thread(this);
        activity.worker.start();
    }

    /**
     * Stops between cleanings once the activity is destroyed.
     */
    @Override
    public final void run() {
        AppSettings prefs = activity.prefs;
        boolean[] chosen = {prefs.getCleanProcesses(), prefs.getCleanServices(), prefs.getCleanAppCache(),
                prefs.getCleanExternalCaches(), prefs.getCleanThumbnails(), prefs.getCleanBrowserHistory()};
        View[] marks = {activity.switchOne, activity.switchTwo, activity.switchThree,
                activity.switchFour, activity.switchFive, activity.switchSix};
        for (int i = 0; i < chosen.length && !activity.stopped; i++) {
            SysCleanActivity.postUpdate(activity, marks[i], 0);
            if (chosen[i]) {
                activity.cleaner.clean(i);
                SysCleanActivity.postUpdate(activity, marks[i], android.R.drawable.checkbox_on_background);
            }
        }
        if (!activity.stopped) activity.handler.post(activity.refreshTask);
    }
}
