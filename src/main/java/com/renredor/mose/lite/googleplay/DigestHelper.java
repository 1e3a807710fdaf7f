package com.renredor.mose.lite.googleplay;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed digest (HMAC-SHA1, 20 bytes) of the signing certificates, as the engine's signature list
 * holds them.
 */
final class DigestHelper {
	private final Mac mac;

	DigestHelper(byte[] key) throws GeneralSecurityException {
		mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
	}

	final byte[] digest(byte[] data) {
		return mac.doFinal(data);
	}
}
