package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import android.os.Looper;

/**
 * Builds engine files in the layout the README describes: 21-byte records (type | marker, then a
 * 20-byte key) and a trailer (0xFF, the 8-byte engine date, zero padding); and waits for the
 * jobs that use it on their own threads, and takes the services they start.
 */
final class TestEngine {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			org.junit.Assert.assertTrue(i < 1000);
			Thread.sleep(10);
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next service intent the app started with this action; fails if there is none. */
	static Intent nextService(String action) {
		for (Intent intent; (intent = org.robolectric.Shadows.shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (action.equals(intent.getAction()))
				return intent;
		throw new AssertionError("no " + action);
	}

	static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	static byte[] sha1(File file) throws Exception {
		return sha1(Files.readAllBytes(file.toPath()));
	}

	/** One record: type 16, 32 or 48 ORed with marker 1, 2 or 3, then the key padded to 20 bytes. */
	TestEngine add(int type, int marker, byte[] key) {
		byte[] record = new byte[21];
		record[0] = (byte) (type | marker);
		System.arraycopy(key, 0, record, 1, Math.min(20, key.length));
		out.write(record, 0, 21);
		return this;
	}

	/** Type 48: the package name in 20-byte marker-1 records, then the listed digest bytes. */
	TestEngine addSignature(String packageName, byte[] listedDigest) {
		byte[] name = packageName.getBytes();
		for (int i = 0; i < name.length; i += 20)
			add(48, 1, java.util.Arrays.copyOfRange(name, i, Math.min(name.length, i + 20)));
		return add(48, 2, listedDigest);
	}

	/** The records so far and the trailer with the engine date. */
	byte[] build(long date) {
		byte[] trailer = new byte[21];
		trailer[0] = (byte) 0xFF;
		for (int i = 0; i < 8; i++)
			trailer[1 + i] = (byte) (date >>> (56 - 8 * i));
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(out.toByteArray(), 0, out.size());
		all.write(trailer, 0, 21);
		return all.toByteArray();
	}

	/** Writes the engine where EngineCache installs it. */
	File install(Context context, long date) throws IOException {
		File file = new File(context.getDir("MoSe", 0), "libAVEngine.so");
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(build(date));
		}
		return file;
	}
}
