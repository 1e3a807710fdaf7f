package com.renredor.mose.lite.googleplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base for screens that list installed packages. Subclasses supply the package names and the
 * service actions sent on resume and on row click.
 */
abstract class AppListActivity extends CommonActivity {
  AppListAdapter adapter;
  ArrayList apps;
  Context context;
  ProgressDialog progressDialog;

  AppItemClickListener clickListener = new AppItemClickListener(this);
  Handler handler;

  /**
   * Shows a progress dialog, restyles it and starts loading on a worker thread. Styling failures
   * are swallowed, so an unexpected dialog layout only leaves the default look.
   */
  final void loadAppsWithDialog() {
    progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_apps));
    ProgressBar progressBar = null;
    try {
      progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
      progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_spinner));
    } catch (final Exception err) {
    } catch (final Error err) {
    }
    try {
      final TextView messageView = (TextView) progressDialog.findViewById(android.R.id.message);
      messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageView.getTextSize() * 1.4f);
      messageView.setTextColor(Color.rgb(0x66, 0xff, 0));
      android.view.ViewParent parent = messageView.getParent().getParent();
      if (progressBar != null) {
        android.view.ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        // Keeps the spinner square, 1.5 times the enlarged message text size.
        layoutParams.height = layoutParams.width = (int) (messageView.getTextSize() * 1.5f);
        progressBar.setLayoutParams(layoutParams);
      }
      // Walks up from the message's grandparent and clears each background. The loop stops before
      // the topmost view, whose parent is null, and that view keeps its background.
      while (true) {
        if (parent.getParent() != null) {
          ((View) parent).setBackgroundColor(Color.TRANSPARENT);
          parent = parent.getParent();
        } else {
          break;
        }
      }
      ((View) messageView.getParent().getParent().getParent()).setBackgroundResource(R.drawable.dialog_background);
    } catch (final Exception err) {
    } catch (final Error err) {
    }
    // The loader posts its results through handler, so handler must exist before this runs.
    new Thread(new AppInfoLoader(this)).start();
  }

  protected abstract String getStartAction();

  protected abstract String getStopAction();

  /**
   * May return null or an empty list. In that case no adapter is set, but the dialog is still
   * dismissed.
   */
  protected abstract LinkedList getPackageList();

  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_list);
    context = getApplicationContext();
    handler = new Handler();
    // On an open Wi-Fi the user is asked first; QueryDialogListener then loads the list or finishes
    // the screen.
    if (ProcessWatcher.isWifiSafe(context)) {
      loadAppsWithDialog();
    } else {
      Intent intent = new Intent(context, QueryDialog.class);
      intent.putExtra("0", R.string.query_no_wifi);
      // The static listener is set before the dialog starts, so the dialog's buttons can reach
      // this activity.
      QueryDialog.buttonClickListener = new QueryDialogListener(this);
      startActivity(intent);
    }
  }

  protected void onResume() {
    super.onResume();
    // Sent on every resume, not only on first creation.
    startService(new Intent(context, Services.class).setAction(getStopAction()));
  }
}
