package com.renredor.mose.lite.googleplay;

import android.view.View;
import android.widget.TextView;

/**
 * Child views of one app row, kept so getView does not repeat findViewById.
 */
final class ViewHolder {
  View icon;
  TextView title;
}
