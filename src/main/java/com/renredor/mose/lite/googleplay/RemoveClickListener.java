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
			boolean deleted = false;
			// A null package name counts as a failed delete and shows the default message.
			if(selectListener.activity.packageName != null)
				 deleted = selectListener.activity.checker.setWhitelisted(selectListener.activity.packageName, 2);
			if(deleted)
			{
				// Stops at the first match; this also avoids a ConcurrentModificationException
				// from removing during iteration.
				for(QueueItem item : AnalysisResultActivity.results)
				{
					if(item.target.equals(selectListener.activity.packageName))
					{
						AnalysisResultActivity.results.remove(item);
						selectListener.activity.adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			else
			{
				ViewHolder3.showDefaultMessage(selectListener.activity.context);
			}
		}
		// The dialog is closed for every button, confirmed or not.
		QueryDialog.instance.finish();
	}

	private SelectClickListener selectListener;

	RemoveClickListener(SelectClickListener listener)
	{
		selectListener = listener;
	}
}
