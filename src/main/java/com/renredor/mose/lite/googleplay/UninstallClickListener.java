/*
 * Opens the system uninstall screen for the package named by the clicked button's tag.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
		try
		{
			// Any failure, such as a missing tag or no activity to handle ACTION_DELETE, is
			// silently ignored.
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", (String)view.getTag(), null));
			activity.startActivity(intent);
		}
		catch(Exception ex)
		{
		}
	}

	private AnalysisResultActivity activity;

	UninstallClickListener(AnalysisResultActivity activity)
	{
		this.activity = activity;
	}
}
