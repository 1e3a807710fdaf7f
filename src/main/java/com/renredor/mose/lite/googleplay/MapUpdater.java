/*
 * Runs after an IP lookup to set the map title and, when possible, to make the map view open a
 * map. It reads ip, latitude and longitude from the shared NetDetailsDialog. An empty ip shows the
 * default message and closes the dialog.
 */
package com.renredor.mose.lite.googleplay;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Fills the map section once a lookup has stored the address it found in ip.
 */
final class MapUpdater implements Runnable
{
     private final CharSequence label;
     NetDetailsDialog dialog;
     MapUpdater(NetDetailsDialog activity, CharSequence name) {
          dialog = activity;
          label = name;
     }

     @Override
     public final void run() {
          if (!(dialog.ip == null || dialog.ip.length() == 0)) {
               Drawable icon = null;
               try {
                    // The maps app's icon doubles as a presence check: if the package is not
                    // installed the icon stays null and the map is left inactive.
                    icon = dialog.getPackageManager().getApplicationIcon("com.google.android.apps.maps");
               } catch (PackageManager.NameNotFoundException e) {
               }

               TextView tv = (TextView)dialog.findViewById(R.id.data_map_title_view);
               // The title is set whenever ip is present, even if the map stays inactive.
               tv.setText(label);

               // The map is only clickable when both latitude and longitude are present.
               if (icon != null && dialog.latitude != null && dialog.latitude.length() > 0 && dialog.longitude != null && dialog.longitude.length() > 0) {
                    View iv = dialog.findViewById(R.id.result_map);
                    iv.setBackgroundDrawable(icon);
                    // The listener gets this updater so it can reach the dialog and its
                    // coordinates.
                    iv.setOnClickListener(new MapClickListener(this));
               }
          } else {
               ViewHolder3.showDefaultMessage(dialog.getApplicationContext());
               dialog.finish();
          }
     }

}
