package com.renredor.mose.lite.googleplay;

import java.io.Serializable;

/**
 * Four-byte unsigned little-endian value used for ZIP signatures and fields; the value is never
 * changed after construction.
 */
final class ZipLong implements Serializable, Cloneable
{
	/** Central Directory Header Signature */
	static final ZipLong CENTRAL_FILE_HEADER_SIG = new ZipLong(0x2014B50L);

	/** Local File Header Signature */
	static final ZipLong LOCAL_FILE_HEADER_SIG = new ZipLong(0x4034B50L);

	/** Data Descriptor signature */
	static final ZipLong DATA_DESCRIPTOR_SIG = new ZipLong(0x8074B50L);

	/**
	 * All four bytes 0xFF: in the ZIP format this marks a field whose real value is stored in a
	 * ZIP64 extra field.
	 */
	static final ZipLong ZIP64_MAGIC = new ZipLong(0xFFFFFFFFL);

	static final ZipLong SPANNING_MARKER_SIG = new ZipLong(0x30304B50);

	static final ZipLong ZIP64_END_SIG = new ZipLong(0x08064B50L);

	/** Store value */
	private final long value;

	/** Create instance from a <code>long</code>.
	 * @param value */
	private ZipLong(long value)
	{
		this.value = value;
	}

	/** Create instance from the four bytes starting at offset 0.
	 * @param buffer the buffer to get the bytes from
	 */
	ZipLong(byte[] buffer)
	{
		this(buffer, 0);
	}

	/** Get value as four bytes in little endian byte order.
	 * @return value as four bytes in little endian order */
	final byte[] getBytes()
	{
		return toBytes(value);
	}

	/** Get value as Java long.
	 * @return the value as a long. */
	final long getValue()
	{
		return value;
	}

	/** Get hash code.
	 * @return the value as a hashcode. */
	@Override
	public final int hashCode()
	{
		// Truncating cast; values above Integer.MAX_VALUE hash negative, still consistent with
		// equals.
		return (int) value;
	}

	/** Override to make two instances with same value equal.
	 * @param o an object to compare
	 * @return true if the objects are equal */
	@Override
	public final boolean equals(Object o)
	{
		boolean result = false;
		if(o instanceof ZipLong)
		{
			if(value == ((ZipLong) o).getValue())
			{
				result = true;
			}
		}
		return result;
	}

	/** Clones this instance.
	 * @return the clone of this instance */
	@Override
	protected final Object clone()
	{
		try
		{
			return super.clone();
		}
		catch(CloneNotSupportedException cantHappen)
		{
			// impossible
			throw new RuntimeException(cantHappen);
		}
	}

	static long readLong(byte[] buf)
	{
		return readLongAt(buf, 0);
	}

	/** Helper method to get the value as a java long from four bytes starting at given array offset.
	 * @param buffer the array of bytes
	 * @param offset the offset to start
	 * @return the corresponding java long value */
	static long readLongAt(byte[] buffer, int offset)
	{
		// Each shifted byte is masked because Java bytes are signed. Needs offset + 3 within the
		// array. Example: bytes 50 4B 03 04 give 0x04034B50.
		return (buffer[offset + 3] << 24) & 0xFF000000L
				| buffer[offset + 2] << 16 & 0xFF0000
				| buffer[offset + 1] << 8 & 0xFF00
				| buffer[offset] & 0xFF;
	}

	/** Create instance from the four bytes starting at offset.
	 * @param buffer the buffer to get the bytes from
	 * @param offset the offset to start
	 */
	ZipLong(byte[] buffer, int offset)
	{
		value = readLongAt(buffer, offset);
	}

	/** Helper method to get the bytes inside a java int.
	 * @param value the java int as a long
	 * @return the four bytes as a byte array in little endian byte order */
	static byte[] toBytes(long value)
	{
		// Only the low 32 bits are written, lowest byte first. Example: 0x2100 gives 00 21 00 00.
		return new byte[]
				{
					(byte) ((value & 0xFF)),
					(byte) ((value & 0xFF00) >> 8),
					(byte) ((value & 0xFF0000) >> 16),
					(byte) ((value & 0xFF000000L) >> 24)
				};
	}
}
