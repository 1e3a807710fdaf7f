package com.renredor.mose.lite.googleplay;

import android.view.View;

final class QueryDialogListener implements View.OnClickListener {
  private AppListActivity activity;

  QueryDialogListener(final AppListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(final View view) {
    // Cancel closes the list screen; any other button starts loading. Either way the query dialog
    // is closed.
    if (view.getId() == R.id.bt_cancel) {
      activity.finish();
    } else {
      activity.loadAppsWithDialog();
    }
    QueryDialog.instance.finish();
  }
}
