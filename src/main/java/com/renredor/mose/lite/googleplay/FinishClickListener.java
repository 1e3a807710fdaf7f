/*
 * Closes the NetDetailsDialog it was built with when its view is clicked.
 */
package com.renredor.mose.lite.googleplay;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
     private NetDetailsDialog dialog;
     FinishClickListener(NetDetailsDialog activity) {
          dialog = activity;
     }
     @Override
     public final void onClick(View view) {
          dialog.finish();
     }
}
