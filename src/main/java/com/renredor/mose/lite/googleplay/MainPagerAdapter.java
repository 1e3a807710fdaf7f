package com.renredor.mose.lite.googleplay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class MainPagerAdapter extends BaseAdapter {
  private MainActivity activity;

  MainPagerAdapter(final MainActivity activity) {
    this.activity = activity;
  }

  public final int getCount() {
    // Always two pages: mainPage at position 0, secondPage otherwise.
    return 2;
  }

  public final Object getItem(final int position) {
    return null;
  }

  public final long getItemId(final int position) {
    return position;
  }

  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    // convertView is ignored, so the same two page instances are always returned.
    return position == 0 ? activity.mainPage : activity.secondPage;
  }
}
