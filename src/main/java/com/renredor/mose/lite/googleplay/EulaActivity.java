package com.renredor.mose.lite.googleplay;

import android.os.Bundle;
import android.widget.CheckBox;

/**
 * Licence agreement with its accept box; tapping the line beside the box ticks or clears it.
 */
public final class EulaActivity extends CommonActivity {
	CheckBox acceptBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);
		acceptBox = (CheckBox) findViewById(R.id.eula_accept);
		findViewById(R.id.eula_accept_label).setOnClickListener(new CheckToggleListener(this));
	}
}
