package com.renredor.mose.lite.googleplay;

import android.content.Context;

import java.io.File;

/**
 * App analysis against the installed engine, whose type-32 records (marker 2) list the SHA-1 of
 * the APKs to report; also gives the text of a file for the file checks.
 */
final class PhishingScanner {
	private ApkVerifier engine;

	/**
	 * Loads the engine; false while none is installed.
	 */
	final boolean init(Context context) {
		try {
			engine = new ApkVerifier(context);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	final boolean isReady(Context context) {
		return init(context);
	}

	/**
	 * The lowercase hex SHA-1 of an APK the engine lists, else null.
	 */
	final String checksum(String apkPath) {
		try {
			byte[] key = ApkVerifier.sha1(apkPath);
			return engine.lists(32 | 2, key) ? ApkVerifier.toHex(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The text of a file, or null when it can't be read.
	 */
	final String resolveText(String path) {
		try {
			return new String(ApkVerifier.readFile(new File(path)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	final void release() {
		engine = null;
	}
}
