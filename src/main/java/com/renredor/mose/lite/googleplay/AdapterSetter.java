package com.renredor.mose.lite.googleplay;

final class AdapterSetter implements Runnable {
  private AppInfoLoader loader;

  AdapterSetter(final AppInfoLoader loader) {
    this.loader = loader;
  }

  /**
   * Runs on the UI thread and binds the list filled by AppInfoLoader.
   */
  public final void run() {
    loader.activity.adapter = new AppListAdapter(loader.activity, loader.activity, R.layout.app_list_row, loader.activity.apps);
    loader.activity.setListAdapter(loader.activity.adapter);
  }
}
