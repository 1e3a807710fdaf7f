package com.renredor.mose.lite.googleplay;

/**
 * Holds the app's encoded constants in one place.
 */
final class EncryptedData {
	
	static final byte[] dataSix = new byte[20];	
	static final String dataOne = new String(Decoder.decode(new byte[] {}));	
	static final String dataTwo = new String(Decoder.decode(new byte[] {}));
	
	static {
		// decoded, but the results are not kept
		new String(Decoder.decode(new byte[] {}));
		new String(Decoder.decode(new byte[] {}));
	}
	
	static final String dataThree = new String(Decoder.decode(new byte[] {}));
	static final String dataFour = new String(Decoder.decode(new byte[] {}));
		
	static final byte[] dataFive = new byte[20];	
	static final byte[] dataSeven = new byte[] {};

	/**
	 * The values are hidden and no decoder is given: the bytes are kept as they are.
	 */
	private static final class Decoder {
		static byte[] decode(byte[] data) {
			return data;
		}
	}
}
