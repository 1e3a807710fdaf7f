package com.renredor.mose.lite.googleplay;

/**
 * Masks of the signature checks and the key of the signature digests. The maker's values are
 * hidden and not given here: the arrays only have their sizes (MD5 digests, an HMAC-SHA1 key).
 */
final class ObfuscationKeys {
	static final byte[] maskG = new byte[16];
	static final byte[] maskH = new byte[16];
	static final byte[] maskI = new byte[20];
}
