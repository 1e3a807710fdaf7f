/*
 * Runs on a loader thread for NetDetailsDialog. It fetches a lookup reply for dialog.address over
 * HTTP and stores seven fields from it on the dialog, then hands a formatted text to
 * NetDetailsDialog.showInfo. A reply that is not XML is checked for the daily-limit message, and
 * every failure path posts a message through the dialog's uiHandler and finishes the dialog.
 * Whatever happens, the finally block dismisses the progress dialog and clears the dialog's loader
 * thread reference.
 */
package com.renredor.mose.lite.googleplay;

/**
 * Looks up the address held in dialog.address and fills the dialog's fields from the XML
 * reply. On failure it posts a message and closes the dialog.
 */
final class IpLookupTask implements Runnable
{
     private NetDetailsDialog dialog;
     IpLookupTask(NetDetailsDialog activity) {
          dialog = activity;
     }

     @Override
     public final void run() {
          try {
               // The address is appended to the query without encoding.
               String result = dialog.httpFetcher.fetch("http://xml.utrace.de/?query=" + dialog.address).toString();
               // Anything not starting with an XML declaration is treated as an error reply.
               if (result.startsWith("<?xml version=")) {
                    // Parsing is line-based, so each element must sit alone on its own line for
                    // its prefix check to match.
                    String[] tokens = result.split("\n");
                    // each line holds one element; cut off its opening and closing tag
                    for (String token : tokens) {
                         if (token.startsWith("<ip>")) {
                              dialog.ip = token.substring(NetDetailsDialog.ipTagLength, token.length() - NetDetailsDialog.ipTagLength - 1);
                         } else if (token.startsWith("<isp>")) {
                              dialog.isp = token.substring(NetDetailsDialog.ispTagLength, token.length() - NetDetailsDialog.ispTagLength - 1);
                         } else if (token.startsWith("<org>")) {
                              dialog.organization = token.substring(NetDetailsDialog.orgTagLength, token.length() - NetDetailsDialog.orgTagLength - 1);
                         } else if (token.startsWith("<region>")) {
                              dialog.region = token.substring(NetDetailsDialog.regionTagLength, token.length() - NetDetailsDialog.regionTagLength - 1);
                         } else if (token.startsWith("<countrycode>")) {
                              dialog.countryCode = token.substring(NetDetailsDialog.countryCodeTagLength, token.length() - NetDetailsDialog.countryCodeTagLength - 1);
                         } else if (token.startsWith("<latitude>")) {
                              dialog.latitude = token.substring(NetDetailsDialog.latitudeTagLength, token.length() - NetDetailsDialog.latitudeTagLength - 1);
                         } else if (token.startsWith("<longitude>")) {
                              dialog.longitude = token.substring(NetDetailsDialog.longitudeTagLength, token.length() - NetDetailsDialog.longitudeTagLength - 1);
                         }

                    }

                    // Each line is a label resource followed by a value. A missing or empty value
                    // shows query_unknown, except ip, which is appended as it is.
                    StringBuilder sb = new StringBuilder(1024);
                    sb.append(dialog.getString(R.string.alert_dialog_ipinfo));
                    sb.append(dialog.ip);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_ipisp));
                    sb.append((dialog.isp == null || dialog.isp.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.isp);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_iporg));
                    sb.append((dialog.organization == null || dialog.organization.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.organization);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_ipregion));
                    sb.append((dialog.region == null || dialog.region.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.region);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_ipcountry));
                    sb.append((dialog.countryCode == null || dialog.countryCode.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.countryCode);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_iplatitude));
                    sb.append((dialog.latitude == null || dialog.latitude.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.latitude);
                    sb.append('\n');
                    sb.append(dialog.getString(R.string.alert_dialog_iplongitude));
                    sb.append((dialog.longitude == null || dialog.longitude.length() == 0) ? dialog.getString(R.string.query_unknown) : dialog.longitude);

                    NetDetailsDialog.showInfo(dialog, sb);
               } else if (result.contains("You've reached the maximum amount of free requests per day and user.")) {
                    ViewHolder3.postMessageRes(dialog.getApplicationContext(), R.string.api_query_limit, dialog.uiHandler);
                    dialog.finish();
               } else {
                    ViewHolder3.postDefaultMessage(dialog.getApplicationContext(), dialog.uiHandler);
                    dialog.finish();
               }
          } catch (Exception e) {
               ViewHolder3.postDefaultMessage(dialog.getApplicationContext(), dialog.uiHandler);
               dialog.finish();
          } catch (Error e) {
               ViewHolder3.postDefaultMessage(dialog.getApplicationContext(), dialog.uiHandler);
               dialog.finish();
          } finally {
               // Cleared even on success, so the dialog can start a new lookup once this one is
               // over.
               if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
                    dialog.progressDialog.dismiss();
                    NetDetailsDialog.setProgressDialog(dialog, null);
               }
               NetDetailsDialog.setLoaderThread(dialog, null);
          }
     }
}
