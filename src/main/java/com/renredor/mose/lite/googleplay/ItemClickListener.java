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
                prefs.setOption11000000(!prefs.getOption11000000());
                break;
            case R.id.row_switch2:
                prefs.setOption11000001(!prefs.getOption11000001());
                break;
            case R.id.row_switch3:
                prefs.setOption11000002(!prefs.getOption11000002());
                break;
            case R.id.row_switch4:
                prefs.setOption11000003(!prefs.getOption11000003());
                break;
            case R.id.row_switch5:
                prefs.setOption11000004(!prefs.getOption11000004());
                break;
            case R.id.row_switch6:
                prefs.setOption11000005(!prefs.getOption11000005());
                break;
        }
        activity.loadTypeface();
    }
}
