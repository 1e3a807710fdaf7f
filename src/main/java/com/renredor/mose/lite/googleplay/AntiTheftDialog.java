package com.renredor.mose.lite.googleplay;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class AntiTheftDialog extends CommonActivity {

	private View.OnClickListener clickListener = new PasswordButtonListener(this);
	EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	Context context;
	String savedPassword;
	InstallTimeStore passwordStore;
	private View confirmButton;
	View cancelButton;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_antitheft);

		oldPasswordInput = (EditText) findViewById(R.id.antitheft_old_password);
		newPasswordInput = (EditText) findViewById(R.id.antitheft_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.antitheft_confirm_password);
		confirmButton = (View) findViewById(R.id.button_ok);
		cancelButton = (View) findViewById(R.id.button_cancel);

		context = getApplicationContext();
		passwordStore = new InstallTimeStore(context);
		savedPassword = passwordStore.getPassword();

		initViews();
	}

	
	/**
	 * In case no password has been set before, the old password
	 * input is disabled.
	 */
	private void initViews() {

		((TextView) findViewById(R.id.antitheft_header)).setText(getString(R.string.antitheft_header).replace("\n", ""));
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		// hide old password view when no password
		// set before
		if (savedPassword.equals("")) {
		    oldPasswordInput.setFocusable(false);
		    oldPasswordInput.setEnabled(false);
		}
		
		// request device admin permission if it is not active yet
		try {
			
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName component = new ComponentName(context, DevAdminReceiver.class);
			
			if (!devicePolicyManager.isAdminActive(component)) {
				
				Intent adminRequestIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				adminRequestIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
				adminRequestIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(R.string.dialog_antitheft_admin));
				startActivity(adminRequestIntent);
			}
		}
		catch (Exception e) { /* ignore */ }
		catch (Error e) { /* ignore */ }
	}
	
	
	/**
	 * Checks the old password, if one is required, and stores the new
	 * password when both entries match and have 4 to 10 characters.
	 */
	boolean changePassword() {
		
		boolean saved = false;
		if (oldPasswordInput.isEnabled() && !savedPassword.equals(ViewHolder3.sha256Hex(oldPasswordInput.getText().toString()))) {
			ViewHolder3.showMessageRes(context, R.string.antitheft_wrong_password);
		}
		else {
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();
			if (newPassword != null && confirmPassword != null
					&& newPassword.length() != 0 && confirmPassword.length() != 0
					&& newPassword.equals(confirmPassword)) {
				int length = newPassword.length();
				if (length >= 4 && length <= 10) {
					saved = passwordStore.savePassword(newPassword);
					if (!saved) {
						ViewHolder3.showDefaultMessage(context);
					}
				}
				else {
					ViewHolder3.showMessageRes(context, R.string.antitheft_password_length);
				}
			}
			else {
				ViewHolder3.showMessageRes(context, R.string.antitheft_password_mismatch);
			}
		}
		return saved;
	}
}
