package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.view.View;

final class AppItemClickListener implements View.OnClickListener {
  private AppListActivity activity;

  AppItemClickListener(final AppListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(final View view) {
    // The row tag holds the package name set by AppListAdapter; it is sent as extra "0".
    activity.startService(new Intent(activity.context, Services.class).setAction(activity.getStartAction()).putExtra("0", (String) view.getTag()));
  }
}
