package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maps app at the looked-up latitude and longitude.
 */
final class MapClickListener implements View.OnClickListener
{
	private final MapUpdater updater;

	MapClickListener(MapUpdater updater)
	{
		this.updater = updater;
	}

	@Override
	public final void onClick(View view)
	{
		NetDetailsDialog dialog = updater.dialog;
		try {
			Uri position = Uri.parse("geo:" + dialog.latitude + "," + dialog.longitude);
			dialog.startActivity(new Intent(Intent.ACTION_VIEW, position).setPackage("com.google.android.apps.maps"));
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
}
