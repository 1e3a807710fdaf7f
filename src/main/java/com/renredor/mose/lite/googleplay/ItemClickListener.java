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
            case 2131296362:
                prefs.setOption11000000(!prefs.getOption11000000());
                break;
            case 2131296365:
                prefs.setOption11000001(!prefs.getOption11000001());
                break;
            case 2131296368:
                prefs.setOption11000002(!prefs.getOption11000002());
                break;
            case 2131296371:
                prefs.setOption11000003(!prefs.getOption11000003());
                break;
            case 2131296374:
                prefs.setOption11000004(!prefs.getOption11000004());
                break;
            case 2131296377:
                prefs.setOption11000005(!prefs.getOption11000005());
                break;
        }
        activity.loadTypeface();
    }
}
