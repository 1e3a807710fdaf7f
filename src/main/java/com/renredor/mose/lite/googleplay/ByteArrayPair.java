/*
 * Holds two byte arrays together, keeping the references it is given.
 */
package com.renredor.mose.lite.googleplay;

final class ByteArrayPair
{
	final byte[] first;
	final byte[] second;

	ByteArrayPair(byte[] first, byte[] second)
	{
		this.first = first;
		this.second = second;
	}
}
