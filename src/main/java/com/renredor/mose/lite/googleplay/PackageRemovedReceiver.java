/*
 * Removes a scan result from the shared list and refreshes the activity's adapter when a
 * package-removed broadcast names its target.
 */
package com.renredor.mose.lite.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageRemovedReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			// The intent data is a package: URI, so its scheme-specific part is the bare package
			// name.
			String pkg = intent.getData().getSchemeSpecificPart();
			for(QueueItem item : AnalysisResultActivity.results)
			{
				if(item.target.equals(pkg))
				{
					AnalysisResultActivity.results.remove(item);
					activity.adapter.notifyDataSetChanged();
					// The loop stops right after the removal, because continuing a for-each over a
					// list that has just been changed would risk a
					// ConcurrentModificationException. Only the first matching item is removed.
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	private AnalysisResultActivity activity;

	PackageRemovedReceiver(AnalysisResultActivity activity)
	{
		this.activity = activity;
	}
}
