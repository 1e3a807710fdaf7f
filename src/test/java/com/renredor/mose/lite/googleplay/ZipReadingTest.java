package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipReadingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final byte[] DEFLATED = new byte[20000];
	private static final byte[] STORED = "stored entry".getBytes(StandardCharsets.UTF_8);

	static {
		for (int i = 0; i < DEFLATED.length; i++)
			DEFLATED[i] = (byte) (i % 7 * i);
	}

	/** Writes an entry, stored or deflated (a deflated one's sizes follow it in a data descriptor). */
	static void putEntry(ZipOutputStream out, String name, byte[] data, boolean stored) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		if (stored) {
			CRC32 crc = new CRC32();
			crc.update(data);
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCrc(crc.getValue());
		}
		out.putNextEntry(entry);
		out.write(data);
	}

	/** A deflated entry, then a stored one. */
	private static byte[] zip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			putEntry(out, "classes.dex", DEFLATED, false);
			putEntry(out, "res/raw.txt", STORED, true);
		}
		return bytes.toByteArray();
	}

	private static byte[] readAll(ZipArchiveInputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1000];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	@Test
	public void readEntryReadsStoredAndDeflatedEntries() throws Exception {
		File apk = folder.newFile("app.apk");
		Files.write(apk.toPath(), zip());
		assertArrayEquals(DEFLATED, StartupChecker.readEntry(apk.getPath(), "classes.dex"));
		assertArrayEquals(STORED, StartupChecker.readEntry(apk.getPath(), "res/raw.txt"));
		assertNull(StartupChecker.readEntry(apk.getPath(), "AndroidManifest.xml"));
	}

	@Test
	public void skippedEntryLeavesTheNextReadable() throws Exception {
		// as readManifestPackage does: an entry it does not want is passed over unread
		ZipArchiveInputStream in = new ZipArchiveInputStream(new ByteArrayInputStream(zip()));
		assertEquals("classes.dex", in.nextEntry().getName());
		assertEquals("res/raw.txt", in.nextEntry().getName());
		assertArrayEquals(STORED, readAll(in));
		assertNull(in.nextEntry());
		in.close();
	}

	@Test
	public void encryptedEntryIsNotRead() throws Exception {
		byte[] zip = zip();
		zip[6] |= 1; // the first local header's flags: encrypted
		ZipArchiveInputStream in = new ZipArchiveInputStream(new ByteArrayInputStream(zip));
		in.nextEntry();
		try {
			in.read(new byte[10]);
			fail();
		} catch (ZipException expected) {
		}
	}

	@Test
	public void unicodePathFieldNamesTheEntry() throws Exception {
		byte[] raw = "n.txt".getBytes(StandardCharsets.ISO_8859_1);
		byte[] unicode = "\u00fc.txt".getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(raw);
		ByteBuffer extra = ByteBuffer.allocate(9 + unicode.length).order(ByteOrder.LITTLE_ENDIAN);
		extra.putShort((short) 0x7075).putShort((short) (5 + unicode.length)).put((byte) 1)
				.putInt((int) crc.getValue()).put(unicode);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes, StandardCharsets.ISO_8859_1)) {
			ZipEntry entry = new ZipEntry("n.txt");
			entry.setExtra(extra.array());
			out.putNextEntry(entry);
			out.write(STORED);
		}
		ZipArchiveInputStream in = new ZipArchiveInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("\u00fc.txt", in.nextEntry().getName());
		assertArrayEquals(STORED, readAll(in));
	}

	/**
	 * Binary XML: the string pool, then one start element manifest with the attribute package,
	 * given as a string index (raw) or as a typed string value only.
	 */
	static byte[] manifest(boolean utf8, boolean raw, String packageName) {
		String[] strings = { "manifest", "package", packageName };
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] offsets = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			offsets[i] = data.size();
			byte[] text = strings[i].getBytes(utf8 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE);
			if (utf8)
				data.write(new byte[] { (byte) strings[i].length(), (byte) text.length }, 0, 2);
			else
				data.write(new byte[] { (byte) strings[i].length(), 0 }, 0, 2);
			data.write(text, 0, text.length);
			data.write(new byte[utf8 ? 1 : 2], 0, utf8 ? 1 : 2);
		}
		while (data.size() % 4 != 0)
			data.write(0);
		int poolSize = 28 + 4 * strings.length + data.size();
		int elementSize = 36 + 20;
		ByteBuffer xml = ByteBuffer.allocate(8 + poolSize + elementSize).order(ByteOrder.LITTLE_ENDIAN);
		xml.putShort((short) 0x0003).putShort((short) 8).putInt(xml.capacity());
		xml.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0)
				.putInt(utf8 ? 0x100 : 0).putInt(28 + 4 * strings.length).putInt(0);
		for (int offset : offsets)
			xml.putInt(offset);
		xml.put(data.toByteArray());
		xml.putShort((short) 0x0102).putShort((short) 16).putInt(elementSize).putInt(1).putInt(-1);
		xml.putInt(-1).putInt(0).putShort((short) 20).putShort((short) 20).putShort((short) 1)
				.putShort((short) 0).putShort((short) 0).putShort((short) 0);
		xml.putInt(-1).putInt(1).putInt(raw ? 2 : -1).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(2);
		return xml.array();
	}

	@Test
	public void findStringValueReadsTheAttribute() {
		assertEquals("com.example.app", StringTableReader.findStringValue(manifest(false, true, "com.example.app"), "manifest", "package"));
		assertEquals("com.example.app", StringTableReader.findStringValue(manifest(true, false, "com.example.app"), "manifest", "package"));
		assertNull(StringTableReader.findStringValue(manifest(false, true, "com.example.app"), "manifest", "versionName"));
	}
}
