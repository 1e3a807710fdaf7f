/*
 * Reads a bounded window of an archive file that is shared through an ApkFileReader: reads start
 * at the given offset and stop after the given number of bytes. Each read seeks the shared file
 * while holding its lock, so several such streams can read the same file in turn. After markEof,
 * an exhausted stream yields one extra zero byte before it reports the end of the stream.
 */
package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.io.InputStream;

final class SegmentInputStream extends InputStream
{
	/** {@inheritDoc}
	*/
	@Override
	public final int read()
		throws IOException
	{
		int value = 0;
		// remaining keeps going down past zero; once the window is used up only its sign matters.
		if(remaining-- <= 0)
		{
			if(eofPending)
			{
				eofPending = false;
			}
			else
			{
				value = -1;
			}
		}
		else
		{
			// The seek and the read happen under one lock, so no other stream can move the shared
			// file position between them.
			synchronized(source.archiveFile)
			{
				source.archiveFile.seek(position++);
				value = source.archiveFile.read();
			}
		}
		return value;
	}

	/** {@inheritDoc}
	*/
	@Override
	public final int read(byte[] b, int off, int len)
		throws IOException
	{
		int num;
		if(remaining <= 0)
		{
			if(eofPending)
			{
				eofPending = false;
				b[off] = 0;
				num = 1;
			}
			else
			{
				num = -1;
			}
		}
		else if(len > 0)
		{
			// The request is clamped to the window: with remaining 10 and len 100, only 10 bytes
			// are read.
			if(len > remaining)
			{
				len = (int)remaining;
			}
			synchronized(source.archiveFile)
			{
				source.archiveFile.seek(position);
				num = source.archiveFile.read(b, off, len);
			}
			// position and remaining move only on a positive count, so a -1 from the file leaves
			// them unchanged.
			if(num > 0)
			{
				position += num;
				remaining -= num;
			}
		}
		else
		{
			num = 0;
		}
		return num;
	}

	private boolean eofPending = false;
	private ApkFileReader source;
	private long position;
	private long remaining;

	final void markEof()
	{
		eofPending = true;
	}

	SegmentInputStream(ApkFileReader source, long start, long remaining)
	{
		this.source = source;
		this.remaining = remaining;
		position = start;
	}
}
