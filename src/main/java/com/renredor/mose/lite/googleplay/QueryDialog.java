package com.renredor.mose.lite.googleplay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks the question whose string id is in extra "0". Confirm and cancel both go to the static
 * buttonClickListener, which the caller sets before starting the dialog and which closes it
 * through the static instance.
 */
public final class QueryDialog extends CommonActivity {
	static View.OnClickListener buttonClickListener;
	static QueryDialog instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.query_dialog);
		((TextView) findViewById(R.id.query_message)).setText(getIntent().getIntExtra("0", 0));
		findViewById(R.id.bt_confirm).setOnClickListener(buttonClickListener);
		findViewById(R.id.bt_cancel).setOnClickListener(buttonClickListener);
	}
}
