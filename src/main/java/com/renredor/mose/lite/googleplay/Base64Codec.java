package com.renredor.mose.lite.googleplay;

/**
 * Decodes only ThreatScanner's hidden certificate subject, which stays hidden: the bytes are
 * returned as they are.
 */
final class Base64Codec {

	static byte[] decode(byte[] data) {
		return data;
	}
}
