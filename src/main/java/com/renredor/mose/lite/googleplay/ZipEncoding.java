package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Converts the names and comments of ZIP entries between bytes and strings.
 */
interface ZipEncoding
{
	boolean canEncode(String name);

	String decode(byte[] data)
		throws IOException;

	ByteBuffer encode(String name)
		throws IOException;
}
