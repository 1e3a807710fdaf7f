/*
 * Converts ZIP entry names between strings and bytes using one named charset, or the platform
 * default charset when it is built without a name.
 */
package com.renredor.mose.lite.googleplay;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

final class CharsetZipEncoding implements ZipEncoding
{
	/** Creates an instance for the specified charset.
	*/
	CharsetZipEncoding(String charsetName)
	{
		this.charsetName = charsetName;
	}

	/** Creates an instance for the platform default charset.
	*/
	CharsetZipEncoding()
	{
		this.charsetName = null;
	}

	/** {@inheritDoc}
	*/
	@Override
	public final boolean canEncode(String name)
	{
		// Reports every name as encodable, because String.getBytes replaces characters the charset
		// cannot map instead of failing.
		return true;
	}

	/** {@inheritDoc}
	*/
	@Override
	public final String decode(byte[] data)
		throws UnsupportedEncodingException
	{
		// An unknown charset name is only detected here and in encode, as an
		// UnsupportedEncodingException, because the constructor does not check it.
		return charsetName == null
			? new String(data)
			: new String(data, charsetName);
	}

	/** {@inheritDoc}
	*/
	@Override
	public final ByteBuffer encode(String name)
		throws UnsupportedEncodingException
	{
		return charsetName == null
			? ByteBuffer.wrap(name.getBytes())
			: ByteBuffer.wrap(name.getBytes(charsetName));
	}

	private final String charsetName;
}
