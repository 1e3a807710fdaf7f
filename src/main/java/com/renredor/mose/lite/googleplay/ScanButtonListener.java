package com.renredor.mose.lite.googleplay;

import android.view.View;

/**
 * Asks the user to confirm before leaving the scan screen.
 */
final class ScanButtonListener implements View.OnClickListener {

    private ScanCommonActivity activity;

    ScanButtonListener(ScanCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmExit();
    }
}
