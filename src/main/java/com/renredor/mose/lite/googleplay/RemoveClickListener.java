/*
 * Handles the buttons of the trust confirmation dialog for the package that TrustClickListener
 * stored in activity.packageName, so that listener must run first.
 */
package com.renredor.mose.lite.googleplay;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.bt_confirm)
		{
			boolean whitelisted = false;
			// setWhitelisted is called with level 2, and its result decides whether the row goes
			// away; a null package name counts as failure.
			if(trustListener.activity.packageName != null)
				 whitelisted = trustListener.activity.checker.setWhitelisted(trustListener.activity.packageName, 2);
			if(whitelisted)
			{
				for(QueueItem item : AnalysisResultActivity.results)
				{
					if(item.target.equals(trustListener.activity.packageName))
					{
						// The list is changed inside the for-each, so the break right after the
						// removal is required.
						AnalysisResultActivity.results.remove(item);
						trustListener.activity.adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			else
			{
				ViewHolder3.showDefaultMessage(trustListener.activity.context);
			}
		}
		// Any button closes the dialog, whether it confirmed or not.
		QueryDialog.instance.finish();
	}

	private TrustClickListener trustListener;

	RemoveClickListener(TrustClickListener listener)
	{
		trustListener = listener;
	}
}
