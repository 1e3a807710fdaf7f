package com.renredor.mose.lite.googleplay;

import android.view.View;

final class ExitDialogListener implements View.OnClickListener {
  private MainActivity activity;

  ExitDialogListener(final MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(final View view) {
    // Only the confirm button closes the main screen; the query dialog closes either way.
    if (view.getId() == R.id.bt_confirm) {
      activity.finish();
    }
    QueryDialog.instance.finish();
  }
}
