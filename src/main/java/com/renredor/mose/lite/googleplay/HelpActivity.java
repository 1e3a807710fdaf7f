package com.renredor.mose.lite.googleplay;

import android.os.Bundle;

/**
 * Help page: what each button of the main screen does.
 */
public final class HelpActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
