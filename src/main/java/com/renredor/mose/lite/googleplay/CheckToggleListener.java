/*
 * Click handler that flips the EulaActivity accept checkbox, so tapping any view it is attached to
 * toggles the box.
 */
package com.renredor.mose.lite.googleplay;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
	private EulaActivity activity;

	CheckToggleListener(EulaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.acceptBox.setChecked(!activity.acceptBox.isChecked());
	}
}
