package com.renredor.mose.lite.googleplay;

import android.view.View;

final class PasswordButtonListener implements View.OnClickListener {
    private AntiTheftDialog dialog;

    PasswordButtonListener(AntiTheftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // OK closes the dialog only once the password is saved; cancel always closes it.
        if (v.getId() != R.id.button_ok || dialog.changePassword()) {
            dialog.finish();
        }
    }
}
