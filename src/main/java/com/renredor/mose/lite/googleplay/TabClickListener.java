package com.renredor.mose.lite.googleplay;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
  private MainActivity activity;

  TabClickListener(final MainActivity parent) {
    activity = parent;
  }

  public final void onClick(final View view) {
    // Maps each tab to gallery positions 0 to 2; other view ids do nothing.
    switch (view.getId()) {
      case R.id.tv_tab_main:
        activity.gallery.setSelection(0);
        break;
      case R.id.tv_tab_tool:
        activity.gallery.setSelection(1);
        break;
      case R.id.tv_tab_cloud:
        activity.gallery.setSelection(2);
        break;
    }
  }
}
