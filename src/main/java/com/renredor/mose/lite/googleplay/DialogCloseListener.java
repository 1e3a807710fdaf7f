package com.renredor.mose.lite.googleplay;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    private ScanCommonActivity activity;

    DialogCloseListener(ScanCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the yes button stops the scan; any click closes QueryDialog.instance.
        if (v.getId() == R.id.bt_confirm) {
            activity.stop();
        }
        QueryDialog.instance.finish();
    }
}
