/*
 * Keeps in-memory lookup tables of 20-byte keys read from the engine library file in the app's
 * private MoSe directory, and installs updates of that file. Each table type (16, 32, 48) has 256
 * buckets indexed by a key's first byte. acquire builds the tables on the first reference, release
 * drops them when the count returns to zero, and contains searches the data tables. install and
 * checkEngineSize share a static inProgress flag taken through tryLock, so a call made while the
 * flag is set returns 0 without work.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

final class EngineCache {
	
	/**
	 * Static, so it is shared by every EngineCache instance; it is set by tryLock and cleared by
	 * install and checkEngineSize.
	 */
	private static boolean inProgress;
	private final String cacheDir, enginePath;
	/**
	 * Reference counts per table type, changed by acquire and release; a count of 0 means that
	 * type's tables are not built.
	 */
	private int refs16, refs32, refs48;
	private LinkedList[] headerBuckets16, dataBuckets16, extraBuckets16,
			headerBuckets32, dataBuckets32;
	private NativeLibDownloader loader;
	private ProgressListener callback;
	
	/**
	 * Static; install clears it before writing, and while it is true writeEngine copies the file
	 * but skips the download.
	 */
	static boolean skipWrite;
	
	EngineCache(Context ctx) {
		cacheDir = ctx.getDir("MoSe", Context.MODE_PRIVATE).getAbsolutePath();
		// Appends the file name with a separator only when the directory path does not already end
		// in one.
		enginePath = cacheDir + (cacheDir.endsWith(File.separator) ? "libAVEngine.so" : File.separator + "libAVEngine.so");
		loader = new NativeLibDownloader(ctx);
	}
	
	EngineCache(Context ctx, String engineUrl) {
		this(ctx);
		// Replaces the downloader made by the delegated constructor with one that uses the given
		// URL.
		loader = new NativeLibDownloader(ctx, engineUrl);
	}
	
	/**
	 * Builds three 256-bucket tables for the type, then scans the engine file for 21-byte records
	 * whose first byte is the type's marker, filing the remaining 20 bytes into a bucket by their
	 * first byte. Returns true when the file ends or is missing, and false for an unknown type or
	 * any other failure.
	 */
	private boolean initBuckets(byte type) {
		LinkedList[] headers, data, extras;
		int i;
		switch (type) {
			case 16:
				headers = new LinkedList[256];
				headerBuckets16 = headers;
				data = new LinkedList[256];
				dataBuckets16 = data;
				extras = new LinkedList[256];
				extraBuckets16 = extras;
				break;
			case 32:
				headers = new LinkedList[256];
				headerBuckets32 = headers;
				data = new LinkedList[256];
				dataBuckets32 = data;
				extras = new LinkedList[256];
				break;
			case 48:
				headers = new LinkedList[256];
				data = new LinkedList[256];
				extras = new LinkedList[256];
				break;
			default:
				return false;
		}
		
		for (i = 0; i < headers.length; i++)
			headers[i] = new LinkedList();
		
		for (i = 0; i < data.length; i++)
			data[i] = new LinkedList();
		
		for (i = 0; i < extras.length; i++)
			extras[i] = new LinkedList();
		
		// Type 32 data tables also get three built-in entries; each is bit-inverted on a clone, so
		// the static source arrays stay unchanged.
		if (type == 32) {
			byte[] entry = (byte[]) EncryptedData.dataFive.clone();
			
			for (int i2 = 0; i2 < entry.length; i2++)
				entry[i2] = (byte) ~entry[i2];
			
			data[entry[0] & 0xff].add(entry);
			entry = (byte[]) EncryptedData.dataSix.clone();
			
			for (int i2 = 0; i2 < entry.length; i2++)
				entry[i2] = (byte) ~entry[i2];
			
			data[entry[0] & 0xff].add(entry);
			entry = (byte[]) EncryptedData.dataSeven.clone();
			
			for (int i2 = 0; i2 < entry.length; i2++)
				entry[i2] = (byte) ~entry[i2];
			
			data[entry[0] & 0xff].add(entry);
		}
		
		FileInputStream in = null;
		try {
			in = new FileInputStream(enginePath);
			// skip to the start of the 21-byte records
			i = ((EncryptedData.dataSix[5] << 8) & 0xFF00) |
				(EncryptedData.dataFive[0] & 0xFF);
			// Clears the low four bits, rounding the offset down to a multiple of 16 (for example
			// 0x1234 becomes 0x1230).
			i &= ~0xF; 
			in.skip(i - 11080);
			byte[] buf = new byte[21];
			i = 0;
			
			// Each marker combines the type with 1, 2 or 3 in its low bits (type 32 gives 33, 34
			// and 35), so markers of the three types never overlap.
			byte headerMarker = (byte) (1 | type);
			byte dataMarker = (byte) (2 | type);
			byte extraMarker = (byte) (3 | type);
			
			while (true) {
				// Reads fill buf from offset i, so a short read is completed on later passes; a
				// record is handled only once all 21 bytes are in.
				int read = in.read(buf, i, buf.length - i);
				if (read == -1)
					return true;
				else if (read <= 0)
					continue;
				i += read;
				if (i != buf.length)
					continue;
				
				LinkedList[] targetBuckets = null;
				
				if (buf[0] == headerMarker)
					targetBuckets = headers;
				else if (buf[0] == dataMarker)
					targetBuckets = data;
				else if (buf[0] == extraMarker)
					targetBuckets = extras;
				
				// Records with any other first byte are dropped; a stored key keeps its own first
				// byte, which selects its bucket.
				if (targetBuckets != null) {
					byte[] keyBuf = new byte[20];
					System.arraycopy(buf, 1, keyBuf, 0, keyBuf.length);
					targetBuckets[keyBuf[0] & 0xff].add(keyBuf);
				}
				
				i = 0;
			}
		} catch (FileNotFoundException e) {
			// A missing engine file is not an error: the tables keep only the built-in entries, if
			// there are any.
			return true;
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Searches only the bucket chosen by the entry's first byte, comparing whole arrays by
	 * content; a null table, null entry or empty bucket gives false.
	 */
	private static boolean containsEntry(byte[] entry, LinkedList[] bList) {

		boolean result = false;
		if (bList != null && entry != null) {
			LinkedList bucket = bList[entry[0] & 0xff];
			
			if (bucket == null || bucket.isEmpty())
				return false;
			
			Iterator iter = bucket.iterator();
			
			while (true) {
				if (!iter.hasNext())
					return result;
				if (!Arrays.equals(entry, (byte[]) iter.next()))
					continue;
				return true;
			}
		}
		
		return result;
	}
	
	/**
	 * Copies the current engine to a .tmp file, lets the downloader update that copy, and on
	 * success swaps it in place of the engine, returning the new file length. Returns -3 when free
	 * space is below the current engine size, -4 on copy, delete or rename failure, on an
	 * exception or when skipWrite is set, and otherwise the downloader's negative result.
	 */
	private int writeEngine(ProgressListener callback) {
		int result = -4;
			FileInputStream in = null;
			FileOutputStream out = null;
			String outPath = enginePath + ".tmp";
			try {
				File check = new File(enginePath);
				// Creates an empty engine file if none exists, so the length read and stream below
				// also work on a first install.
				check.createNewFile();
				long engineSize = check.length();
				StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
				// Casting to long before multiplying keeps a large partition's byte count from
				// overflowing int.
				long diskSpace = (long) stats.getBlockSize() * stats.getAvailableBlocks();
				if (diskSpace < engineSize)
					return -3;
				in = new FileInputStream(enginePath);
				out = new FileOutputStream(outPath);
				boolean changes = ViewHolder3.copyChannel(in, out, engineSize, null);
				if (!changes) {
					try {
						in.close();
					} catch (Exception | Error e) {}
					try {
						out.close();
					} catch (Exception | Error e) {}
					return -4;
				} else {
					try {
						in.close();
					} catch (Exception | Error e) {}
					in = null;
					try {
						out.close();
					} catch (Exception | Error e) {}
				}
				
				if (!skipWrite) {
					// The date is taken from the engine file before it is replaced.
					int downloaded = loader.download(outPath, callback, readEngineDate(), diskSpace);
					if (downloaded >= 0) {
						check = new File(enginePath);
						// The old file is deleted first so its name is free for the rename; if
						// either step fails, the method returns -4.
						if (check.exists() && !check.delete())
							return -4;
						if (new File(outPath).renameTo(check))
							return (int) check.length();
						else
							return -4;
					}
					result = downloaded;
				}
			} catch (Exception e1) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception | Error e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Exception | Error e) {
					}
				}
			}
		return result;
	}
	
	private boolean hasEntries(int flag) {
		boolean result = false;
		switch (flag) {
			case 16:
				if (refs16 > 0)
					result = true;
				break;
			case 32:
				if (refs32 > 0)
					result = true;
				break;
			case 48:
				if (refs48 > 0)
					result = true;
				break;
		}
		return result;
	}
	
	/**
	 * Test-and-set of the static inProgress flag: the caller that gets true must reset the flag
	 * itself when done.
	 */
	private synchronized boolean tryLock() {
		boolean result;
		if (inProgress) {
			result = false;
		} else {
			result = true;
			inProgress = true;
		}
		
		return result;
	}
	
	/**
	 * The last 21 bytes are a trailer. When its first byte is 0xFF, the next 8 bytes hold the
	 * engine's date. Otherwise, or on any error, 0.
	 */
	final long readEngineDate() {
		long result = 0L;
		FileInputStream in = null;
		try {
			in = new FileInputStream(enginePath);
			// available() is used as the remaining file length, so the skip lands on the 21-byte
			// trailer.
			in.skip(in.available() - 21);
			byte[] buf = new byte[21];
			for (int i = 0, total = 0, res; (total = buf.length - i) != 0; 
					total = buf.length - i) {
				res = in.read(buf, i, total);
				if (res > 0)
					i += res;
			}
			if (buf[0] == -1) {
				byte[] sizeRawBytes = new byte[8];
				for (int i = 0; i < sizeRawBytes.length; i++)
					sizeRawBytes[i] = buf[i + 1];
				result = DeviceInfo.readLongBigEndian(sizeRawBytes, false);
			}
		} catch (Exception e) {} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}
	
	final void setCallback(ProgressListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Builds the tables only when the count is zero. If building fails, the count stays as it was
	 * and false is returned, so the next call tries again. Unknown types return false.
	 */
	final boolean acquire(int flag) {
		boolean result = false;
		switch (flag) {
			case 16:
				if ((refs16 <= 0) && (!initBuckets((byte) 16)))
					break;
				refs16++;
				result = true;
				break;
			case 32:
				if ((refs32 <= 0) && (!initBuckets((byte) 32)))
					break;
				refs32++;
				result = true;
				break;
			case 48:
				if ((refs48 <= 0) && (!initBuckets((byte) 48)))
					break;
				refs48++;
				result = true;
				break;
		}
		return result;
	}
	
	/**
	 * Only the data tables of types 16 and 32 are searched; type 48 and any other flag give false.
	 */
	final boolean contains(byte[] input, int flag) {
		boolean result = false;
		switch (flag) {
			case 16:
				result = containsEntry(input, dataBuckets16);
				break;
			case 32:
				result = containsEntry(input, dataBuckets32);
				break;
			default:
				break;
		}
		return result;
	}
	
	/**
	 * Returns the downloader's library size when it is non-positive or differs from the local file
	 * length, else 0. For example, a remote 500000 against a local 500000 gives 0, but against
	 * 480000 gives 500000. Also returns 0 when the flag is busy.
	 */
	final int checkEngineSize() {
		if (tryLock()) {
			int libSize = loader.getLibSize();
			inProgress = false;
			return libSize <= 0 || libSize != new File(enginePath).length() ? 
					libSize : 0;
		}
		return 0;
	}
	
	/**
	 * Decrements only a positive count. Types 16 and 32 clear and drop their tables when their
	 * count reaches zero, while type 48 is only decremented. System.gc runs after every call,
	 * including for unknown types.
	 */
	final void release(int flag) {
		switch (flag) {
			case 16:
				if ((!hasEntries(16)) || ((--refs16) != 0))
					break;
				
				for (LinkedList m : headerBuckets16) m.clear();
				for (LinkedList m : dataBuckets16) m.clear();
				for (LinkedList m : extraBuckets16) m.clear();
				
				extraBuckets16 = null;
				dataBuckets16 = null;
				headerBuckets16 = null;
				break;
			case 32:
				if ((!hasEntries(32)) || ((--refs32) != 0))
					break;
				
				for (LinkedList m : headerBuckets32) m.clear();
				for (LinkedList m : dataBuckets32) m.clear();
				dataBuckets32 = null;
				headerBuckets32 = null;
				break;
			case 48:
				if (!hasEntries(48))
					break;
				
				--refs48;
				break;
		}
		System.gc();
	}
	
	/**
	 * Clears skipWrite so the download runs, and returns writeEngine's result, or 0 when the
	 * inProgress flag is already held.
	 */
	final int install() {
		int result = 0;
		if (tryLock()) {
			skipWrite = false;
			result = writeEngine(callback);
			inProgress = false;
		}
		return result;
	}
}
