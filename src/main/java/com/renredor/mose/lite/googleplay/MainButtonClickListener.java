package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.view.View;

import java.util.Locale;

final class MainButtonClickListener implements View.OnClickListener {
  private MainActivity activity;

  MainButtonClickListener(final MainActivity parent) {
    activity = parent;
  }

  public final void onClick(final View view) {
    String email;
    switch (view.getId()) {
      case R.id.webview_button:
        activity.startActivity(new Intent(activity.appContext, FinanceSecActivity.class));
        break;
      case R.id.mail_button:
        activity.startActivity(new Intent(activity.appContext, EmailSecActivity.class));
        break;
      case R.id.pim_button:
        activity.startActivity(new Intent(activity.appContext, AntiTheftDialog.class));
        break;
      case R.id.kill_button:
        activity.startActivity(new Intent(activity.appContext, SettingActivity.class));
        break;
      case R.id.carrier_button:
        final String infoTitle = activity.getString(R.string.product_info);
        // The contact address depends on DeviceInfo.isModemBuild.
        if (DeviceInfo.isModemBuild(activity.appContext)) {
          email = "contact@partner.example";
        } else {
          email = "info@vendor.example";
        }
        // An extra credit line is added only when the device language is Turkish.
        if (Locale.getDefault().getLanguage().equals("tr")) {
          email += "\nçeviri : jane doe";
        }
        ConfirmDialog.showMessageText(activity.appContext, infoTitle + email);
        break;
      case R.id.wifi_button:
        activity.startActivity(new Intent(activity.appContext, NetMonitorActivity.class));
        break;
      case R.id.apk_button:
        activity.startActivity(new Intent(activity.appContext, AnalysisActivity.class));
        break;
      case R.id.browser_button:
        activity.startActivity(new Intent(activity.appContext, SysCleanActivity.class));
        break;
      case R.id.install_button:
        // The scan screen opens only when deviceState allows it; otherwise a message is shown.
        if (activity.deviceState.isNetworkAvailable(activity.appContext)) {
          activity.startActivity(new Intent(activity.appContext, ScanActivity.class));
        } else {
          ViewHolder3.showMessageByRes(activity.appContext, R.string.scan_needs_network);
        }
        break;
      case R.id.website_button:
        activity.startActivity(new Intent(activity.appContext, HelpActivity.class));
        break;
      case R.id.igfried:
        // These screens are opened by class name, through MainActivity.launchModule.
        MainActivity.launchModule(activity, "LogActivity");
        break;
      case R.id.blackpanda:
        MainActivity.launchModule(activity, "BlockActivity");
        break;
      case R.id.lp_assange:
        MainActivity.launchModule(activity, "SettingActivity");
        break;
      case R.id.main_pro_button:
        // Does nothing when there is no ad container.
        if (activity.adContainer != null) {
          activity.adContainer.setVisibility(View.GONE);
        }
        break;
      case R.id.sdcard_button:
        // A new version check thread starts only when none is running, so repeated taps do not overlap.
        if (activity.versionCheckThread == null || !activity.versionCheckThread.isAlive()) {
          activity.versionCheckThread = new Thread(activity.versionCheckTask);
          activity.versionCheckThread.start();
        }
        break;
    }
  }
}
