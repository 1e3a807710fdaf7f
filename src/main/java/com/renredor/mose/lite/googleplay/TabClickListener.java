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
      case R.id.status_label_1:
        activity.gallery.setSelection(0);
        break;
      case R.id.status_label_2:
        activity.gallery.setSelection(1);
        break;
      case R.id.status_label_3:
        activity.gallery.setSelection(2);
        break;
    }
  }
}
