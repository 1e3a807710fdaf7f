package com.renredor.mose.lite.googleplay;

import android.content.Context;

final class ResourceToastRunnable implements Runnable {
  private final Context context;
  private final int duration;
  private final int resId;

  ResourceToastRunnable(final Context context, final int resId, final int duration) {
    this.context = context;
    this.resId = resId;
    this.duration = duration;
  }

  public final void run() {
    // The string is resolved when this runs, not when it is created; duration is passed on
    // unchanged.
    ViewHolder3.showToast(context, context.getString(resId), duration);
  }
}
