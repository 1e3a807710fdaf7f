/*
 * Collects the registration form of RegActivity and checks the fields. It posts them with device
 * ID, phone number and model to registerUrl through the activity's httpFetcher. A reply of "0"
 * saves name, group and corp to registrationStore, marks the app as registered, opens
 * IntroActivity and closes the form. Every other outcome posts a message through the activity's
 * handler, and the finally block always dismisses the progress dialog and clears workerThread so
 * RegisterClickListener can start again.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.apache.http.message.BasicNameValuePair;

final class RegisterTask implements Runnable
{
     private RegActivity activity;
     RegisterTask(RegActivity appContext) {
          this.activity = appContext;
     }

     @Override
     public final void run() {
          try {
               String username = this.activity.nameField.getText().toString();
               String group = this.activity.groupField.getText().toString();
               String corp = this.activity.corpField.getText().toString();
               String passcode = this.activity.passcodeField.getText().toString();
               // Only the groupField value is optional; an empty value is sent as
               // query_unknown.
               if (group == null || group.length() == 0)
                    group = this.activity.getString(R.string.query_unknown);
               // Name, corp and passcode must all be non-empty, otherwise input_too_short is
               // posted.
               if (!(username == null || username.length() == 0 || corp == null || corp.length() == 0 || passcode == null || passcode.length() == 0)) {
                    // A passcode of 1 to 3 characters stops here without any network request.
                    if (passcode.length() < 4) {
                         ViewHolder3.postMessageByRes(this.activity.appContext, R.string.email_domain_restricted, this.activity.handler);
                         return;
                    }
                    // postParams lives on the activity and is reused, so it is cleared before each
                    // submission.
                    this.activity.postParams.clear();
                    this.activity.postParams.add(new BasicNameValuePair("devid", this.activity.deviceId));
                    this.activity.postParams.add(new BasicNameValuePair("name", username));
                    this.activity.postParams.add(new BasicNameValuePair("group", group));
                    this.activity.postParams.add(new BasicNameValuePair("corp", corp));
                    this.activity.postParams.add(new BasicNameValuePair("passcode", passcode));

                    TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                    // The line number may be unavailable, in which case query_unknown is sent
                    // instead.
                    String phoneNumber = manager.getLine1Number();
                    if (phoneNumber == null || phoneNumber.length() == 0)
                         phoneNumber = this.activity.getString(R.string.query_unknown);

                    this.activity.postParams.add(new BasicNameValuePair("linenum", phoneNumber));
                    this.activity.postParams.add(new BasicNameValuePair("model", android.os.Build.MODEL == null || android.os.Build.MODEL.length() == 0 ? this.activity.getString(R.string.query_unknown) : android.os.Build.MODEL));

                    // A null reply is treated as a network failure.
                    CharSequence response = this.activity.httpFetcher.postForm(this.activity.registerUrl, this.activity.postParams);
                    if (response == null)
                         ViewHolder3.postMessageByRes(this.activity.appContext, R.string.network_failed, this.activity.handler);
                    else {
                         // The reply must be a plain integer; anything else throws
                         // NumberFormatException and ends in the error notice with code -1.
                         int responseCode = Integer.parseInt(response.toString());
                         if (responseCode == 0) {
                              // The three saves run in order and stop at the first failure;
                              // registration is only marked when all three succeed.
                              if (this.activity.registrationStore.saveName(username) && this.activity.registrationStore.saveGroup(group) && this.activity.registrationStore.saveCorp(corp)) {
                                   this.activity.registrationStore.setRegistered(true);
                                   // FLAG_ACTIVITY_NEW_TASK is needed because the start goes
                                   // through the application context rather than the activity.
                                   this.activity.appContext.startActivity(new Intent(this.activity.appContext, IntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                   this.activity.finish();
                              } else
                                   ViewHolder3.postDefaultMessage(this.activity.appContext, this.activity.handler);
                         } else
                              ViewHolder3.postErrorNotice(this.activity.appContext, responseCode, this.activity.handler);
                    }
               } else
                    ViewHolder3.postMessageByRes(this.activity.appContext, R.string.input_too_short, this.activity.handler);
          } catch (Exception e) {
               ViewHolder3.postErrorNotice(this.activity.appContext, -1, this.activity.handler);
          } catch (Error e) {
               ViewHolder3.postErrorNotice(this.activity.appContext, -1, this.activity.handler);
          } finally {
               if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing())
                    this.activity.progressDialog.dismiss();
               this.activity.progressDialog = null;
               this.activity.workerThread = null;
          }
     }
}
