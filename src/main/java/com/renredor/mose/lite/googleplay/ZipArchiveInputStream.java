package com.renredor.mose.lite.googleplay;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Reads the entries of a ZIP archive one after another from a stream, through their local file
 * headers; stored and deflated entries can be read.
 */
final class ZipArchiveInputStream extends CountingInputStream
{
	/** The archive; bytes read ahead past a deflated entry are put back in front of it. */
	private InputStream in;
	private final Inflater inflater = new Inflater(true);
	private final byte[] buffer = new byte[512];
	private JarEntryInfo current;
	/** Stored data left in the current entry. */
	private long remaining;
	private boolean entryEnded;
	/** Bytes of buffer last handed to the inflater. */
	private int inputLength;

	ZipArchiveInputStream(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Skips what is left of the current entry and returns the next one, or null after the last
	 * one: the central directory, an APK signing block or the end of the stream ends the entries.
	 */
	final JarEntryInfo nextEntry()
		throws IOException
	{
		if(current != null)
		{
			closeEntry();
		}
		byte[] header = new byte[30];
		int count = readFully(header, 0, 4);
		if(count < 4 || !ZipLong.LOCAL_FILE_HEADER_SIG.equals(new ZipLong(header)))
		{
			return null;
		}
		readHeader(header, 4, 26);
		GeneralPurposeFlags flags = GeneralPurposeFlags.parse(header, 6);
		byte[] nameBytes = new byte[ZipShort.readShortAt(header, 26)];
		readHeader(nameBytes, 0, nameBytes.length);
		byte[] extra = new byte[ZipShort.readShortAt(header, 28)];
		readHeader(extra, 0, extra.length);
		JarEntryInfo entry = new JarEntryInfo(ZipEncodings.forFlags(flags).decode(nameBytes),
				ZipShort.readShortAt(header, 8), flags, ZipLong.readLongAt(header, 18));
		entry.setExtraFields(ExtraFieldRegistry.parseExtraFields(extra, true, StateCode.INSTANCE));
		if(!flags.getUtf8Flag())
		{
			ZipUtils.applyUnicodeExtras(entry, nameBytes, null);
		}
		current = entry;
		remaining = entry.compressedSize;
		entryEnded = false;
		inflater.reset();
		return entry;
	}

	@Override
	public final int read(byte[] b, int off, int len)
		throws IOException
	{
		if(current == null || entryEnded)
		{
			return -1;
		}
		ZipUtils.checkSupported(current);
		if(len == 0)
		{
			return 0;
		}
		int count;
		if(current.getMethod() == ZipEntry.STORED)
		{
			count = remaining == 0 ? -1 : in.read(b, off, (int) Math.min(len, remaining));
			if(count == -1 && remaining > 0)
			{
				throw new EOFException();
			}
			remaining -= Math.max(count, 0);
			addCount(count);
		}
		else
		{
			count = inflate(b, off, len);
		}
		entryEnded = count == -1;
		return count;
	}

	private int inflate(byte[] b, int off, int len)
		throws IOException
	{
		try
		{
			int count = 0;
			while(count == 0 && !inflater.finished())
			{
				if(inflater.needsInput())
				{
					inputLength = in.read(buffer);
					if(inputLength == -1)
					{
						throw new EOFException();
					}
					addCount(inputLength);
					inflater.setInput(buffer, 0, inputLength);
				}
				else if(inflater.needsDictionary())
				{
					throw new ZipException();
				}
				count = inflater.inflate(b, off, len);
			}
			if(count > 0)
			{
				return count;
			}
		}
		catch(DataFormatException e)
		{
			throw new ZipException(e.getMessage());
		}
		// The data ended: the bytes read past it belong to what follows and are put back.
		int left = inflater.getRemaining();
		byte[] readAhead = new byte[left];
		System.arraycopy(buffer, inputLength - left, readAhead, 0, left);
		subtractCount(left);
		in = new PrefixedInputStream(readAhead, in);
		return -1;
	}

	/** Skips the rest of the current entry and the data descriptor that follows it, if any. */
	private void closeEntry()
		throws IOException
	{
		byte[] skip = new byte[4096];
		while(read(skip, 0, skip.length) != -1)
		{
		}
		if(current.getFlags().getDataDescriptorFlag())
		{
			// Signature (optional), CRC, compressed and uncompressed size.
			byte[] descriptor = new byte[16];
			readHeader(descriptor, 0, 12);
			if(ZipLong.DATA_DESCRIPTOR_SIG.equals(new ZipLong(descriptor)))
			{
				readHeader(descriptor, 12, 4);
			}
		}
		current = null;
	}

	/** Reads up to len bytes; fewer only at the end of the stream. */
	private int readFully(byte[] b, int off, int len)
		throws IOException
	{
		int count = 0;
		while(count < len)
		{
			int read = in.read(b, off + count, len - count);
			if(read == -1)
			{
				break;
			}
			count += read;
		}
		return count;
	}

	private void readHeader(byte[] b, int off, int len)
		throws IOException
	{
		if(readFully(b, off, len) < len)
		{
			throw new EOFException();
		}
	}

	@Override
	public final void close()
		throws IOException
	{
		// Ends this reader's own state; the stream it was handed stays open for its caller.
		current = null;
		inflater.end();
	}
}
