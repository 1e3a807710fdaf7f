/*
 * Shows an error-styled message screen with a single OK button. Callers use showMessageRes or
 * showMessageText, which put either a string resource id under key "0" or literal text under key
 * "1" into the intent. onCreate reads these back and fills the message view.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public final class ConfirmDialog extends CommonActivity {
	
	/**
	 * Created once per instance and attached to the OK button in onCreate; since the back key is
	 * ignored, this button is the dialog's own way to respond.
	 */
	private View.OnClickListener closeListener = new ConfirmDialogListener(this);
	
	static void showMessageRes(Context ctx, int resId) {
		Intent intent = new Intent(ctx, ConfirmDialog.class);
		intent.putExtra("0", resId);
		startDialog(ctx, intent);
	}
	
	private static void startDialog(Context ctx, Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start this screen; adding
		// MULTIPLE_TASK lets each call open its own task instead of reusing an existing one.
		ctx.startActivity(intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
	}

	static void showMessageText(Context ctx, String text) {
		Intent intent = new Intent(ctx, ConfirmDialog.class);
		intent.putExtra("1", text);
		startDialog(ctx, intent);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout);
		
		((ImageView) findViewById(R.id.buttonIcon)).setImageResource(R.drawable.icon_alert);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.errorDialogTitle);
		
		TextView messageView = (TextView) findViewById(R.id.bigMessage);
		TextView closeButton = (TextView) findViewById(R.id.close);
		
		findViewById(R.id.topTitleLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.messageLayout).setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		String text = intent.getStringExtra("1");
		
		// Text under "1" takes priority over a resource id; with neither extra present, the
		// fallback errorDialogNoReason is shown.
		if (text == null) {
			int resId = intent.getIntExtra("0", R.string.errorDialogNoReason);
			messageView.setText(resId);
		} else {
			messageView.setText(text);
		}
		
		messageView.setVisibility(View.VISIBLE);
		closeButton.setText(R.string.ok);
		closeButton.setOnClickListener(closeListener);
	}
	
	/**
	 * The empty body swallows the back key, so the message cannot be dismissed that way.
	 */
	@Override
	public final void onBackPressed() {}
}
