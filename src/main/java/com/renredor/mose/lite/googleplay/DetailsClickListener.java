/*
 * Opens NetDetailsDialog for one address row, passing the address and package name taken from the
 * button's tag as extras "0" and "1".
 */
package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.view.View;

final class DetailsClickListener implements View.OnClickListener
{
     private NetMonitorActivity activity;
     DetailsClickListener(NetMonitorActivity appContext) {
          activity = appContext;
     }
     @Override
     public final void onClick(View view) {
          try {
               String[] items = ((String)view.getTag()).split("&", 0);

               activity.startActivity(new Intent(activity.appContext, NetDetailsDialog.class).putExtra("0", items[0]).putExtra("1", items[1]));
          } catch (Exception e) {
          } catch (Error e) {
          }
     }
}
