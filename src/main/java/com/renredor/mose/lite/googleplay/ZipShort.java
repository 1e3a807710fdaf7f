package com.renredor.mose.lite.googleplay;

import java.io.Serializable;

/**
 * Two-byte unsigned little-endian value; values read from bytes are in 0..65535.
 */
final class ZipShort implements Serializable, Cloneable
{
	/** Value stored in java int and we are converting to little endian form */
	private final int value;

	/** Create instance from a number.
	 * @param value */
	ZipShort(int value)
	{
		this.value = value;
	}

	/** Create instance from the two bytes starting at offset.
	 * @param bytes the bytes to store
	 * @param offset the offset to start */
	ZipShort(byte[] bytes, int offset)
	{
		value = readShortAt(bytes, offset);
	}

	/** Helper method to get the bytes inside a java int.
	 * @param bval the java int
	 * @return the two bytes as a byte array in little endian byte order */
	static byte[] toBytes(int bval)
	{
		// Keeps only the low 16 bits, lowest byte first. Example: 0x1234 gives 34 12.
		return new byte[]
				{
					(byte) bval,
					(byte) (bval >> 8 & 0xFF)
				};
	}

	/** Get value as two bytes in little endian byte order.
	 * @return the value as two bytes */
	final byte[] getBytes()
	{
		return new byte[]
			{
				(byte) value,
				(byte) (value >> 8 & 0xFF)
			};
	}

	/** Get value as Java int.
	 * @return value as a java int */
	final int getValue()
	{
		return value;
	}

	static int readShortAt(byte[] bytes, int pos)
	{
		// The masks undo sign extension. Example: bytes FF 01 give 0x01FF = 511, not a negative
		// number.
		return bytes[pos + 1] << 8 & 0xFF00
				| bytes[pos] & 0xFF;
	}

	/** Override to make two instances with same value equal.
	 * @param o an object to compare
	 * @return true if the objects are equal */
	@Override
	public final boolean equals(Object o)
	{
		boolean result = false;
		if(o instanceof ZipShort)
		{
			if(value == ((ZipShort) o).getValue())
			{
				result = true;
			}
		}
		return result;
	}

	/** Get hash code.
	 * @return the value stored in the java int object */
	@Override
	public final int hashCode()
	{
		// Returns the value itself, so equal instances hash alike.
		return value;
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

	static int readShort(byte[] bytes)
	{
		return readShortAt(bytes, 0);
	}
}
