package com.renredor.mose.lite.googleplay;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the engine file from the engine server through ViewHolder3's HTTP helpers. The app's
 * own address is the setting engine_url; AddonService hands its own.
 */
final class NativeLibDownloader {
	
	private final String url;
	
	NativeLibDownloader(Context ctx) {
		this(ctx, ctx.getString(R.string.engine_url));
	}
	
	NativeLibDownloader(Context ctx, String url) {
		this.url = url;
	}
	
	/**
	 * The engine's size as the server gives it for a HEAD request, or -1 when no size came.
	 */
	final int getLibSize() {
		HttpResponse response = ViewHolder3.executeRequest(new HttpHead(url));
		if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			return -1;
		Header length = response.getFirstHeader("Content-Length");
		try {
			return length == null ? -1 : Integer.parseInt(length.getValue().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Writes the engine to outPath and reports the percent done to listener. Returns its length,
	 * -1 when the server gave no engine, -2 when the engine's trailer date is missing or not
	 * after storedDate, -3 when it is larger than freeSpace and -4 when writing failed.
	 */
	final int download(String outPath, ProgressListener listener, long storedDate, long freeSpace) {
		HttpResponse response = ViewHolder3.executeRequest(new HttpGet(url));
		HttpEntity entity = response == null ? null : response.getEntity();
		if (entity == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
				|| entity.getContentLength() < 0) {
			EntityUtils.consumeQuietly(entity);
			return -1;
		}
		long length = entity.getContentLength();
		if (length > freeSpace) {
			EntityUtils.consumeQuietly(entity);
			return -3;
		}
		RandomAccessFile file = null;
		try {
			// copyChannel closes both streams
			if (!ViewHolder3.copyChannel(entity.getContent(), new FileOutputStream(outPath), length, listener))
				return -4;
			// the last 21 bytes: 0xFF, then the engine date
			if (length < 21)
				return -2;
			byte[] trailer = new byte[9];
			file = new RandomAccessFile(outPath, "r");
			file.seek(length - 21);
			file.readFully(trailer);
			byte[] date = new byte[8];
			System.arraycopy(trailer, 1, date, 0, 8);
			if (trailer[0] != -1 || DeviceInfo.readLongBigEndian(date, false) <= storedDate)
				return -2;
			return (int) length;
		} catch (Exception e) {
			return -4;
		} finally {
			EntityUtils.consumeQuietly(entity);
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
