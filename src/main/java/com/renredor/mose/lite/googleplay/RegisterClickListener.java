/*
 * Starts registration on a background thread running RegActivity.submitRunnable, showing a
 * progress dialog while it runs.
 */
package com.renredor.mose.lite.googleplay;

import android.app.ProgressDialog;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener
{
     private RegActivity activity;
     RegisterClickListener(RegActivity activity) {
          this.activity = activity;
     }

     @Override
     public final void onClick(View view) {
          // Repeated taps start nothing while a worker exists; the worker clears workerThread in
          // its finally block, which allows the next attempt.
          if (this.activity.workerThread == null) {
               this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.appContext.getString(R.string.submitting_registration));
               this.activity.workerThread = new Thread(this.activity.submitRunnable);
               this.activity.workerThread.start();
          }
     }

}
