package com.renredor.mose.lite.googleplay;

import android.content.Context;

final class WhitelistPrefs extends SettingsStore {
    WhitelistPrefs(Context ctx) {
        super(ctx.getSharedPreferences("wlist", Context.MODE_PRIVATE));
    }

    /**
     * Only bit 2 marks a package; other bits are kept, so 5 becomes 7. The index argument is not
     * used.
     */
    final boolean setWhitelisted(String packageName, int index) {
        final int current = prefs.getInt(packageName, 0);
        final int flag = current | 2;
        return putValue(packageName, flag);
    }

    final boolean isWhitelisted(String packageName, int index) {
        final int flags = prefs.getInt(packageName, 0);
        return (flags & 2) == 2;
    }
}
