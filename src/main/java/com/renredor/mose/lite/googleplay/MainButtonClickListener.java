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
      case R.id.bt_finance:
        activity.startActivity(new Intent(activity.appContext, FinanceSecActivity.class));
        break;
      case R.id.bt_email:
        activity.startActivity(new Intent(activity.appContext, EmailSecActivity.class));
        break;
      case R.id.bt_theftfinder:
        activity.startActivity(new Intent(activity.appContext, AntiTheftDialog.class));
        break;
      case R.id.bt_setting:
        activity.startActivity(new Intent(activity.appContext, SettingActivity.class));
        break;
      case R.id.bt_productinfo:
        final String infoTitle = activity.getString(2131165398);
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
        ConfirmDialog.show(activity.appContext, infoTitle + email);
        break;
      case R.id.bt_netmonitor:
        activity.startActivity(new Intent(activity.appContext, NetMonitorActivity.class));
        break;
      case R.id.bt_analysis:
        activity.startActivity(new Intent(activity.appContext, AnalysisActivity.class));
        break;
      case R.id.bt_syscleaner:
        activity.startActivity(new Intent(activity.appContext, SysCleanActivity.class));
        break;
      case R.id.bt_malwarescan:
        // The scan screen opens only when deviceState allows it; otherwise a message is shown.
        if (activity.deviceState.canScan(activity.appContext)) {
          activity.startActivity(new Intent(activity.appContext, ScanActivity.class));
        } else {
          ViewHolder3.showMessageByRes(activity.appContext, 2131165309);
        }
        break;
      case R.id.bt_trustedCloud:
        activity.startActivity(new Intent(activity.appContext, HelpActivity.class));
        break;
      case R.id.bt_clipboard:
        // These screens are opened by class name, through MainActivity.openScreen.
        MainActivity.openScreen(activity, "LogActivity");
        break;
      case R.id.bt_block:
        MainActivity.openScreen(activity, "BlockActivity");
        break;
      case 2131296311:
        MainActivity.openScreen(activity, "SettingActivity");
        break;
      case R.id.bt_removead:
        // Does nothing when there is no ad container.
        if (activity.adContainer != null) {
          activity.adContainer.setVisibility(View.GONE);
        }
        break;
      case R.id.bt_refresh:
        // A new refresh thread starts only when none is running, so repeated taps do not overlap.
        if (activity.thread == null || !activity.thread.isAlive()) {
          activity.thread = new Thread(activity.refreshTask);
          activity.thread.start();
        }
        break;
    }
  }
}
