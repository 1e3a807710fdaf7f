package com.renredor.mose.lite.googleplay;

import android.graphics.drawable.Drawable;

/**
 * One installed app as shown in the list; packageName serves as the row tag for clicks.
 */
final class AppEntry {
  Drawable icon;
  String label;
  String packageName;
}
