package com.renredor.mose.lite.googleplay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The installed engine (libAVEngine.so in the app's "MoSe" folder) read as a database: 21-byte
 * records, each a first byte (type 16, 32 or 48 ORed with a marker 1 to 3) and a 20-byte key, then
 * a trailer (0xFF, the 8-byte engine date, zero padding). Unknown first bytes, the trailer
 * included, are skipped.
 */
final class ApkVerifier {
	private static final String[] CATEGORIES = { "Malware", "Cracker", "PUA" };

	private final Context context;
	private final byte[] engine;

	/**
	 * Throws when no engine is installed.
	 */
	ApkVerifier(Context context) throws IOException {
		this.context = context;
		engine = readFile(new File(context.getDir("MoSe", Context.MODE_PRIVATE), "libAVEngine.so"));
	}

	static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		return data;
	}

	/**
	 * SHA-1 of a file's content.
	 */
	static byte[] sha1(String path) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(path)) {
			for (int read; (read = in.read(buffer)) != -1;)
				digest.update(buffer, 0, read);
		}
		return digest.digest();
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/**
	 * True when a record with this first byte holds this key.
	 */
	final boolean lists(int first, byte[] key) {
		for (int i = 0; i + 21 <= engine.length; i += 21)
			if ((engine[i] & 0xFF) == first && Arrays.equals(Arrays.copyOfRange(engine, i + 1, i + 21), key))
				return true;
		return false;
	}

	/**
	 * Looks up the content of an APK or file (a path starting with the separator) or of an installed
	 * package's APK among the type-16 records. Returns "Category;name" with the name as queried, or
	 * null. The flag is not used.
	 */
	final String queryPackage(String target, boolean flag) throws Exception {
		String path = target.charAt(0) == File.separatorChar ? target
				: context.getPackageManager().getApplicationInfo(target, 0).sourceDir;
		byte[] key = sha1(path);
		for (int marker = 1; marker <= 3; marker++)
			if (lists(16 | marker, key))
				return CATEGORIES[marker - 1] + ";" + target;
		return null;
	}

	/**
	 * "package;hexdigest" lines from the type-48 records: a name in marker-1 records (zero-padded),
	 * then its 20 digest bytes in a marker-2 record.
	 */
	final String readSignatureList() {
		StringBuilder list = new StringBuilder();
		ByteArrayOutputStream name = new ByteArrayOutputStream();
		for (int i = 0; i + 21 <= engine.length; i += 21) {
			int first = engine[i] & 0xFF;
			if (first == (48 | 1)) {
				int end = i + 21;
				while (end > i + 1 && engine[end - 1] == 0)
					end--;
				name.write(engine, i + 1, end - i - 1);
			} else if (first == (48 | 2)) {
				if (list.length() > 0)
					list.append('\n');
				list.append(new String(name.toByteArray(), Charset.forName("UTF-8"))).append(';')
						.append(toHex(Arrays.copyOfRange(engine, i + 1, i + 21)));
				name.reset();
			}
		}
		return list.toString();
	}
}
