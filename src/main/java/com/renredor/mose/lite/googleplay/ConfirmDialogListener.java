package com.renredor.mose.lite.googleplay;

import android.view.View;

final class ConfirmDialogListener implements View.OnClickListener {
	private ConfirmDialog dialog;

	ConfirmDialogListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// OK closes the dialog.
		dialog.finish();
	}
}
