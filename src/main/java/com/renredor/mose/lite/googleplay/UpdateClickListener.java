package com.renredor.mose.lite.googleplay;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
    private UpdateDialog dialog;

    UpdateClickListener(UpdateDialog updateDialog) {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(View view) {
        // Every click only calls cancel; the clicked view is ignored.
        dialog.cancel();
    }
}
