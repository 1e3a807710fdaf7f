package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

abstract class ZipUtils
{
	/** Convert a signed byte to an unsigned int.
	 * @param b the value to convert
	 * @return the unsigned int value */
	static int toUnsignedInt(final byte b)
	{
		// Example: -1 gives 255 and -128 gives 128.
		return b >= 0 ? b : 256 + b;
	}

	/** Convert an unsigned integer to a signed byte (data is
	 * stored in the lowest 8 bits with overflow discarded).
	 *
	 * @param i
	 *            the value to convert
	 * @return the converted byte
	 * @throws IllegalArgumentException
	 *             if the parameter does not fit in an unsigned byte
	 */
	static byte toSignedByte(final int i)
	{
		if(i > 0xff || i < 0)
		{
			throw new IllegalArgumentException();
		}
		// Example: 200 gives -56, the same bit pattern as (byte) 200.
		return (byte) (i < 0x80 ? i : i - 256);
	}

	/** Decodes the extra field's data if its stored CRC matches the CRC of the given bytes; otherwise returns null. */
	private static String getExtraField(AbstractUnicodeExtraField info, byte[] bytes)
	{
		String value = null;
		if(info != null)
		{
			CRC32 crc32 = new CRC32();
			crc32.update(bytes);
			// The decoded value is used only when the CRC stored in the field, read through
			// getNameCrc32, matches the raw bytes; a decode failure also yields null.
			if(crc32.getValue() == info.getNameCrc32())
			{
				try
				{
					value = ZipEncodings.UTF8_ENCODING.decode(info.getUnicodeName());
				}
				catch(IOException ex)
				{
				}
			}
		}
		return value;
	}

	/** Throws if the entry uses an unsupported flag or a compression method other than stored (0) or deflated (8).
	 * @param entry the entry to check */
	static void checkSupported(JarEntryInfo entry)
		throws ZipException
	{
		if(entry.getFlags().hasUnsupportedFlag())
		{
			throw new ZipException();
		}
		if(!(entry.getMethod() == ZipEntry.STORED || entry.getMethod() == ZipEntry.DEFLATED))
		{
			throw new ZipException();
		}
	}

	/** Replaces the entry's name and comment with the values from its extra fields when their CRCs match the raw bytes.
	 * @param entry the entry to update
	 * @param nameBytes the raw name bytes
	 * @param commentBytes the raw comment bytes */
	static void applyUnicodeExtras(JarEntryInfo entry, byte[] nameBytes,
			byte[] commentBytes)
	{
		// The casts need the fields under these IDs to be of these types; any other type throws
		// ClassCastException.
		String expectedName = getExtraField((UnicodePathExtraField)entry.getExtraField(UnicodePathExtraField.HEADER_ID), nameBytes);
		if(expectedName != null && !(entry.getName().equals(expectedName)))
		{
			entry.setName(expectedName);
		}

		// A comment is looked up only when raw comment bytes are present and nonempty.
		if(commentBytes != null && commentBytes.length > 0)
		{
			String expectedComment = getExtraField((UnicodeCommentExtraField)entry.getExtraField(UnicodeCommentExtraField.HEADER_ID), commentBytes);
			if(expectedComment != null)
			{
				entry.setComment(expectedComment);
			}
		}
	}

	/** DOS time used for dates before 1980. */
	private static final byte[] DEFAULT_DOS_TIME = ZipLong.toBytes(0x2100);

	/** Convert a Date object to a DOS date/time field.
	 * @param time time to convert
	 * @return the date as four little endian bytes */
	static byte[] toDosTime(long time)
	{
		byte[] result = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		// DOS dates cannot hold years before 1980. The shared default is returned as a copy so
		// callers cannot alter it.
		if(year < 1980)
		{
			result = copyOf(DEFAULT_DOS_TIME);
		}
		else
		{
			// Uses local time. Layout: year - 1980 in bits 25-31, month 21-24, day 16-20, hour
			// 11-15, minute 5-10 and seconds / 2 in 0-4, so odd seconds round down. Example:
			// 2000-01-01 00:00:00 gives 0x28210000.
			result = ZipLong.toBytes(
					(year - 1980) << 25 | (calendar.get(Calendar.MONTH) + 1) << 21
					| calendar.get(Calendar.DATE) << 16
					| calendar.get(Calendar.HOUR_OF_DAY) << 11
					| calendar.get(Calendar.MINUTE) << 5
					| calendar.get(Calendar.SECOND) >> 1);
		}
		
		return result;
	}

	/** Reverses a byte[] array. Reverses in-place (thus provided array is
	 * mutated), but also returns same for convenience.
	 *
	 * @param array to reverse (mutated in-place, but also returned for
	 *        convenience).
	 * @return the reversed array (mutated in-place, but also returned for
	 *        convenience).
	 */
	static byte[] reverse(final byte[] array)
	{
		final int z = array.length - 1; // position of last element
		// With odd length the middle element stays put; an empty array is returned unchanged.
		for(int i = 0; i < array.length / 2; i++)
		{
			final byte x = array[i];
			array[i] = array[z - i];
			array[z - i] = x;
		}
		return array;
	}

	/** Convert a DOS date/time field to a Date object.
	 *
	 * @param dosTime time values
	 * @return Date */
	static long fromDosTime(long dosTime)
	{
		long unixTimeMillis;
		final Calendar cal = Calendar.getInstance();
		// Fields are set in local time; DOS times hold no milliseconds.
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.YEAR, ((int) (dosTime >> 25 & 0x7f)) + 1980);
		cal.set(Calendar.MONTH, ((int) (dosTime >> 21 & 0x0f)) - 1);
		cal.set(Calendar.DATE, (int) (dosTime >> 16) & 0x1f);
		cal.set(Calendar.HOUR_OF_DAY, (int) (dosTime >> 11) & 0x1f);
		cal.set(Calendar.MINUTE, (int) (dosTime >> 5) & 0x3f);
		// Doubles the 5-bit seconds field. Example: 29 gives 58.
		cal.set(Calendar.SECOND, (int) (dosTime << 1) & 0x3e);
		unixTimeMillis = cal.getTime().getTime();
		return unixTimeMillis;
	}

	/** Make a copy of an array.
	 *
	 * <p>Will return null if the original is null.</p>
	 *
	 * @param original the array to copy
	 * @return the copy
	 */
	static byte[] copyOf(final byte[] original)
	{
		byte[] ret = null;
		if(original != null)
		{
			ret = new byte[original.length];
			System.arraycopy(original, 0, ret, 0, ret.length);
		}
		return ret;
	}
}
