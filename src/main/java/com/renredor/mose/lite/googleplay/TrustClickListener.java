/*
 * Remembers which package was clicked and opens a QueryDialog to ask whether to trust it.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.view.View;

final class TrustClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
		// The button's tag holds the row's target, set by AnalysisResultAdapter.
		activity.packageName = (String)(view.getTag());
		Intent intent = new Intent(activity.context, QueryDialog.class);
		intent.putExtra("0", R.string.query_trust_app);
		// The dialog gets its button handler through a static field, and each click installs a
		// fresh listener tied to this activity.
		QueryDialog.buttonClickListener = new RemoveClickListener(this);
		activity.startActivity(intent);
	}

	final AnalysisResultActivity activity;

	TrustClickListener(AnalysisResultActivity activity)
	{
		this.activity = activity;
	}
}
