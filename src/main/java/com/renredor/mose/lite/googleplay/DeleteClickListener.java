/*
 * Deletes the AppInfoHolder tagged on the clicked button. It then re-reads the scanner's results
 * into the activity and tells the adapter to redraw. Any exception or error is swallowed, so a
 * failed delete leaves the list unchanged.
 */
package com.renredor.mose.lite.googleplay;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener
{
     private NetMonitorActivity activity;
     DeleteClickListener(NetMonitorActivity activity) {
          this.activity = activity;
     }
     @Override
     public final void onClick(View view) {
          try {
               activity.connectionScanner.remove((AppInfoHolder)view.getTag());
               // Replacing the list before notifyDataSetChanged matters because getView reads
               // activity.scanResults.
               activity.scanResults = this.activity.connectionScanner.getResults();
               this.activity.resultAdapter.notifyDataSetChanged();
          } catch (Exception e) {
          } catch (Error e) {
          }
     }
}
