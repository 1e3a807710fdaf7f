/*
 * Decompresses an input stream through an Inflater and ends an Inflater when it is closed,
 * releasing that Inflater's native resources.
 */
package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

final class ZipInflaterInputStream extends InflaterInputStream
{
	@Override
	public final void close()
		throws IOException
	{
		super.close();
		// InflaterInputStream.close does not end an Inflater that the caller supplied, so it is
		// ended here after the stream closes.
		inflater.end();
	}

	private final Inflater inflater;

	ZipInflaterInputStream(ApkFileReader In, InputStream in, Inflater inflater, Inflater inf)
	{
		super(in, inflater);
		// close ends inf, the fourth argument, while decompression uses the third argument, which
		// is handed to the superclass.
		this.inflater = inf;
	}
}
