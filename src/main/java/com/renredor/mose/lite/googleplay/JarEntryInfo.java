package com.renredor.mose.lite.googleplay;

/**
 * One entry of a ZIP archive: its name, comment, compression method, flags and extra fields, and
 * the size of its stored data.
 */
final class JarEntryInfo
{
	private String name;
	private String comment;
	private final int method;
	private final GeneralPurposeFlags flags;
	/** Bytes of the entry's data in the archive; 0 in a local header whose sizes follow the data. */
	final long compressedSize;
	private ZipExtraField[] extraFields = new ZipExtraField[0];

	JarEntryInfo(String name, int method, GeneralPurposeFlags flags, long compressedSize)
	{
		this.name = name;
		this.method = method;
		this.flags = flags;
		this.compressedSize = compressedSize;
	}

	final String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		this.name = name;
	}

	final void setComment(String comment)
	{
		this.comment = comment;
	}

	/** 0 stored, 8 deflated. */
	final int getMethod()
	{
		return method;
	}

	final GeneralPurposeFlags getFlags()
	{
		return flags;
	}

	final void setExtraFields(ZipExtraField[] extraFields)
	{
		this.extraFields = extraFields;
	}

	/** Returns the first extra field with this header id, or null. */
	final ZipExtraField getExtraField(ZipShort headerId)
	{
		for(ZipExtraField field : extraFields)
		{
			if(headerId.equals(field.getHeaderId()))
			{
				return field;
			}
		}
		return null;
	}
}
