package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * A tap on a clean-option row flips its option and redraws the toggles.
 */
final class ItemClickListener implements View.OnClickListener {

    private SysCleanActivity activity;

    ItemClickListener(SysCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppSettings prefs = activity.prefs;
        switch (view.getId()) {
            case R.id.row_switch1:
                prefs.setCleanProcesses(!prefs.getCleanProcesses());
                break;
            case R.id.row_switch2:
                prefs.setCleanServices(!prefs.getCleanServices());
                break;
            case R.id.row_switch3:
                prefs.setCleanAppCache(!prefs.getCleanAppCache());
                break;
            case R.id.row_switch4:
                prefs.setCleanExternalCaches(!prefs.getCleanExternalCaches());
                break;
            case R.id.row_switch5:
                prefs.setCleanThumbnails(!prefs.getCleanThumbnails());
                break;
            case R.id.row_switch6:
                prefs.setCleanBrowserHistory(!prefs.getCleanBrowserHistory());
                break;
        }
        activity.refreshCleanToggles();
    }
}
