package com.renredor.mose.lite.googleplay;

import android.content.Context;

/**
 * Unmasks the key of the signature digests. The masking is hidden in ObfuscationKeys, so this is
 * no working decoder: the bytes are given back as they are.
 */
final class SignatureDecryptor {

	SignatureDecryptor(Context context) {
	}

	final byte[] decrypt(byte[] data) {
		return data;
	}
}
