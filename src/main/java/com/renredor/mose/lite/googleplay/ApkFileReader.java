package com.renredor.mose.lite.googleplay;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Reads single entries of a ZIP archive, such as an APK, through its central directory.
 */
final class ApkFileReader
{
	/** Shared by the streams of all entries; they seek under its lock. */
	final RandomAccessFile archiveFile;
	private final Map<String, JarEntryInfo> entries = new HashMap<String, JarEntryInfo>();
	private final Map<JarEntryInfo, EntryRange> ranges = new HashMap<JarEntryInfo, EntryRange>();

	ApkFileReader(File file)
		throws IOException
	{
		archiveFile = new RandomAccessFile(file, "r");
		try
		{
			readEntries();
		}
		catch(IOException | RuntimeException e)
		{
			archiveFile.close();
			throw e;
		}
	}

	/** Returns the entry with this name, or null. */
	final JarEntryInfo getEntry(String name)
	{
		return entries.get(name);
	}

	/** Returns a stream of the entry's uncompressed data. */
	final InputStream getInputStream(JarEntryInfo entry)
		throws IOException
	{
		ZipUtils.checkSupported(entry);
		SegmentInputStream data = new SegmentInputStream(this, ranges.get(entry).dataOffset, entry.compressedSize);
		if(entry.getMethod() == ZipEntry.STORED)
		{
			return data;
		}
		// The inflater of a raw deflate stream needs one byte past the data.
		data.markEof();
		Inflater inflater = new Inflater(true);
		return new ZipInflaterInputStream(this, data, inflater, inflater);
	}

	final void close()
		throws IOException
	{
		archiveFile.close();
	}

	/**
	 * Reads the central directory, then each entry's local header: its start is in the central
	 * directory, its end is where the entry's data begins.
	 */
	private void readEntries()
		throws IOException
	{
		archiveFile.seek(findEndOfCentralDirectory() + 16);
		byte[] header = new byte[46];
		archiveFile.readFully(header, 0, 4);
		archiveFile.seek(ZipLong.readLong(header));
		Map<JarEntryInfo, ByteArrayPair> nonUtf8 = new HashMap<JarEntryInfo, ByteArrayPair>();
		archiveFile.readFully(header, 0, 4);
		while(ZipLong.CENTRAL_FILE_HEADER_SIG.equals(new ZipLong(header)))
		{
			archiveFile.readFully(header, 4, 42);
			GeneralPurposeFlags flags = GeneralPurposeFlags.parse(header, 8);
			byte[] name = new byte[ZipShort.readShortAt(header, 28)];
			archiveFile.readFully(name);
			archiveFile.skipBytes(ZipShort.readShortAt(header, 30));
			byte[] comment = new byte[ZipShort.readShortAt(header, 32)];
			archiveFile.readFully(comment);
			JarEntryInfo entry = new JarEntryInfo(ZipEncodings.forFlags(flags).decode(name),
					ZipShort.readShortAt(header, 10), flags, ZipLong.readLongAt(header, 20));
			if(comment.length > 0)
			{
				entry.setComment(ZipEncodings.forFlags(flags).decode(comment));
			}
			EntryRange range = new EntryRange();
			range.headerOffset = ZipLong.readLongAt(header, 42);
			ranges.put(entry, range);
			if(!flags.getUtf8Flag())
			{
				nonUtf8.put(entry, new ByteArrayPair(name, comment));
			}
			archiveFile.readFully(header, 0, 4);
		}
		for(Map.Entry<JarEntryInfo, EntryRange> item : ranges.entrySet())
		{
			JarEntryInfo entry = item.getKey();
			EntryRange range = item.getValue();
			archiveFile.seek(range.headerOffset + 26);
			archiveFile.readFully(header, 0, 4);
			int nameLength = ZipShort.readShortAt(header, 0);
			byte[] extra = new byte[ZipShort.readShortAt(header, 2)];
			archiveFile.skipBytes(nameLength);
			archiveFile.readFully(extra);
			range.dataOffset = range.headerOffset + 30 + nameLength + extra.length;
			entry.setExtraFields(ExtraFieldRegistry.parseExtraFields(extra, true, StateCode.INSTANCE));
			ByteArrayPair nameAndComment = nonUtf8.get(entry);
			if(nameAndComment != null)
			{
				ZipUtils.applyUnicodeExtras(entry, nameAndComment.first, nameAndComment.second);
			}
			entries.put(entry.getName(), entry);
		}
	}

	/** The end of central directory record is 22 bytes plus a comment of up to 65535 bytes. */
	private long findEndOfCentralDirectory()
		throws IOException
	{
		byte[] signature = new byte[4];
		long last = Math.max(0, archiveFile.length() - 22 - 65535);
		for(long position = archiveFile.length() - 22; position >= last; position--)
		{
			archiveFile.seek(position);
			archiveFile.readFully(signature);
			if(ZipLong.readLong(signature) == 0x06054B50L)
			{
				return position;
			}
		}
		throw new ZipException();
	}
}
