package com.renredor.mose.lite.googleplay;

final class ZipEncodings
{
	/** Names and comments in the Unicode extra fields, and names flagged UTF-8, are UTF-8. */
	static final ZipEncoding UTF8_ENCODING = new CharsetZipEncoding("UTF-8");

	/** Other names are read in the platform's default charset. */
	static final ZipEncoding DEFAULT_ENCODING = new CharsetZipEncoding();

	private ZipEncodings()
	{
	}

	static ZipEncoding forFlags(GeneralPurposeFlags flags)
	{
		return flags.getUtf8Flag() ? UTF8_ENCODING : DEFAULT_ENCODING;
	}
}
