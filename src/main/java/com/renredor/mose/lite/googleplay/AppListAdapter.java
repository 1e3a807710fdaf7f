package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class AppListAdapter extends ArrayAdapter {
  private AppListActivity activity;
  private ViewHolder holder;

  AppListAdapter(final AppListActivity activity, final Context context, final int resId, final ArrayList apps) {
    super(context, R.layout.app_list_row, apps);
    this.activity = activity;
  }

  /**
   * Inflates and scales a row only when no view is given; a given view is reused as it is.
   */
  public final View getView(int position, final View view, final ViewGroup viewGroup) {
    final View viewTmp;
    if (view == null) {
      holder = new ViewHolder();
      final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      viewTmp = layoutInflater.inflate(R.layout.app_list_row, null);
      holder.icon = viewTmp.findViewById(R.id.appIcon);
      holder.title = (TextView) viewTmp.findViewById(R.id.appTitle);
      viewTmp.setTag(holder);
      // Scaling applies only to newly inflated rows, so a reused row is not scaled twice.
      activity.scaleViewGroup((ViewGroup) viewTmp);
    } else {
      viewTmp = view;
      holder = (ViewHolder) view.getTag();
    }
    // Reads from activity.apps, the same list passed to the constructor.
    final AppEntry appEntry = (AppEntry) activity.apps.get(position);
    // A null entry leaves the row showing whatever it held before.
    if (appEntry != null) {
      holder.icon.setBackgroundDrawable(appEntry.icon);
      holder.title.setText(appEntry.label);
      // The click listener reads the package name from this tag.
      viewTmp.setTag(appEntry.packageName);
      viewTmp.setOnClickListener(activity.clickListener);
    }
    return viewTmp;
  }
}
