/*
 * Combines the cached child views of one result row with static helpers. The helpers post forms
 * over HTTP, read an APK manifest's package name from a ZIP stream, compute SHA-256 hex digests,
 * copy a stream into a file while reporting progress, and show or post toasts and a notification.
 * The HTTP helpers chain together: postForm builds the request, executeRequest sends it through
 * createHttpClient, and entityToString reads the reply. Each of these steps turns a failure into
 * an empty or null result instead of throwing.
 */
package com.renredor.mose.lite.googleplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ViewHolder3
{
	/**
	 * These view references are filled in by AnalysisResultAdapter when a row is inflated.
	 */
	View iconView;
	TextView titleView;
	TextView descriptionView;
	Button trustButton;
	Button uninstallButton;

	ViewHolder3(AnalysisResultAdapter adapter)
	{
	}

	/**
	 * Sends params as a UTF-8 form body and returns the response body, or "" when the request
	 * fails, because executeRequest then yields null and entityToString maps null to "". If
	 * encoding fails, the POST is sent without a body.
	 */
	public static String postForm(Context context, String serverUrl, List params)
	{
		HttpPost httpRequest = new HttpPost(serverUrl);
		UrlEncodedFormEntity entity = null;
		try
		{
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
		}
		if(entity != null)
		{
			httpRequest.setEntity(entity);
		}
		HttpResponse httpResponse = executeRequest(httpRequest);
		String result = entityToString(httpResponse);
		return result;
	}

	/**
	 * Returns null if the file did not appear to be valid or for any exception encountered. Otherwise returns the value of the package attribute within the root manifest tag.
	 */
	static String readManifestPackage(InputStream stream)
	{
		String result = null;
		ZipArchiveInputStream zipFile = null;
		JarEntryInfo entry = null;
		LinkedList manifestBytes = null;
		try
		{
			zipFile = new ZipArchiveInputStream(stream);
			while((entry = zipFile.nextEntry()) != null)
			{
				if(!entry.getName().equals(EncryptedData.dataFour))
				{
					continue;
				}
				manifestBytes = new LinkedList();
				byte[] bufferByte = new byte[1];
				while((zipFile.read(bufferByte)) != -1)
				{
					manifestBytes.add(bufferByte[0]);
				}
				break;
			}
			// A null list means no entry matched, and an empty list means the matched entry had no
			// bytes; both return null.
			if(manifestBytes == null || manifestBytes.isEmpty())
			{
				return null;
			}
			byte[] bytes = new byte[manifestBytes.size()];
			int index = 0;
			Iterator iterator = manifestBytes.iterator();
			Byte byte1 = null;
			while(iterator.hasNext())
			{
				byte1 = (Byte) (iterator.next());
				bytes[index] = byte1.byteValue();
				index++;
			}
			zipFile.close();
			result = StringTableReader.findStringValue(bytes, "manifest", "package");
		}
		catch(Exception e)
		{
			result = null;
		}
		finally
		{
			try
			{
				if(zipFile != null)
				{
					zipFile.close();
				}
			}
			catch(Exception | Error e)
			{
			}
		}
		return result;
	}

	/**
	 * Hashes the platform-default-charset bytes of source and formats each digest byte as two
	 * lowercase hex digits, giving 64 characters; a byte of -1 becomes "ff". Any failure,
	 * including a null source, returns null.
	 */
	static String sha256Hex(String source)
	{
		String result = null;
		StringBuilder sb = null;
		try
		{
			MessageDigest digester = MessageDigest.getInstance("SHA-256");
			sb = new StringBuilder(128);
			byte bytes[] = digester.digest(source.getBytes());
			for(byte b : bytes)
				sb.append(String.format("%02x", b));
			result = sb.toString();
		}
		catch(Exception | Error e)
		{
			result = null;
		}
		return result;
	}

	/**
	 * Returns "" when the response is null, has no entity, or cannot be read.
	 */
	public static String entityToString(HttpResponse response)
	{
		String result = "";
		HttpEntity entity = null;
		if(response != null)
		{
			entity = response.getEntity();
		}
		try
		{
			if(entity != null)
			{
				result = EntityUtils.toString(entity);
			}
		}
		catch(ParseException e)
		{
		}
		catch(IOException e)
		{
		}
		return result;
	}

	/**
	 * Returns null on any Exception or Error, so callers must handle a null response.
	 */
	public static HttpResponse executeRequest(HttpRequestBase httpRequest)
	{
		HttpResponse result = null;
		try
		{
			// The setting mose.server (a system property, e.g. http://127.0.0.1:8080) sends every
			// request to that server instead, keeping the path and the query.
			String server = System.getProperty("mose.server");
			if(server != null)
			{
				java.net.URI uri = httpRequest.getURI();
				httpRequest.setURI(java.net.URI.create(server + uri.getRawPath()
						+ (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "")));
			}
			// A new client is built for every request.
			HttpClient httpClient = createHttpClient();
			result = httpClient.execute(httpRequest);
		}
		catch(Exception | Error e)
		{
		}

		return result;
	}

	/**
	 * Builds an HTTP client supporting http and https; falls back to a default client on failure.
	 * 
	 * @return the client
	 */
	static HttpClient createHttpClient()
	{
		HttpClient result = null;
		try
		{
			// Sets up HTTP/1.1 with a UTF-8 content charset, maps http to port 80 and https to
			// port 443, and uses a thread-safe connection manager; the finally block ensures the
			// method never returns null.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));
			ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
					params, schReg);
			result = new DefaultHttpClient(connMgr, params);
		}
		catch(Exception | Error e)
		{
			result = null;
		}
		finally
		{
			if(result == null)
			{
				result = new DefaultHttpClient();
			}
		}

		return result;
	}
	
	/**
	 * Shows error_default as a short toast on the calling thread.
	 */
	static void showDefaultMessage(Context context)
	{
		ViewHolder3.showMessageRes(context, R.string.error_default);
	}
		
	static void showMessageRes(Context context, int msgId)
	{
		showToastRes(context, msgId, Toast.LENGTH_SHORT);
	}
	
	/**
	 * The length argument is ignored; the toast is always Toast.LENGTH_SHORT.
	 */
	private static void showToastRes(Context context, int stringId, int length)
	{
		showToastText(context, context.getString(stringId), Toast.LENGTH_SHORT);		
	}
	
	/**
	 * Posts the toast to handler, so it is shown on that handler's thread; this lets background
	 * work report messages.
	 */
	private static void postToastRes(Context context, int stringId, int length, Handler handler)
	{
		handler.post(new ResourceToastRunnable(context, stringId, Toast.LENGTH_SHORT));
	}
	
	static void postMessageRes(Context context, int messageId, Handler handler)
	{
		postToastRes(context, R.string.api_query_limit, Toast.LENGTH_SHORT, handler);		
	}
	
	static void postDefaultMessage(Context context, Handler handler)
	{
		postToastRes(context, R.string.error_default, Toast.LENGTH_SHORT, handler);
	}

	/**
	 * Unlike the resource-based helpers, this one passes the caller's length through to the toast.
	 */
	static void showToast(Context context, String message, int length)
	{
		showToastText(context, message, length);
	}
	
	/**
	 * Copies exactly total bytes from in to out, calling transferFrom at a growing offset and
	 * reporting percent progress. For total 2000 and offset 500, the listener gets 25. With total
	 * 0 the loop is skipped and the method returns true.
	 */
	static boolean copyChannel(InputStream in, FileOutputStream out, long total, ProgressListener listener)
	{
		FileChannel outputChannel = null;
		ReadableByteChannel inputChannel = null;
		boolean result = false;
		long offset = 0;
		int observed = 5;
		long copied = 0;
		try
		{
			outputChannel = out.getChannel();				
			inputChannel = Channels.newChannel(in);
			while(offset != total)
			{
				// While EngineCache.skipWrite is set, no bytes move, and each pass counts as a
				// stall.
				if(!EngineCache.skipWrite)
				{
					copied = outputChannel.transferFrom(inputChannel, offset, total - offset);
					if(copied > 0)
					{
						offset += copied;
						if(listener != null)
							listener.onProgress((int)((100 * offset) / total));
						observed = 5;
						continue;
					}
				}
				// observed starts at 5 and is reset by any progress, so the copy gives up and
				// returns false on the sixth pass in a row with no bytes copied; the finally block
				// still closes both channels.
				if(observed-- == 0)
					return false;
			}
			result = true;
		}
		catch(Exception ex)
		{
			if(outputChannel != null)
			{
				try
				{
					outputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}
			if(inputChannel != null)
			{
				try
				{
					inputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}
			result = false;
		}
		catch(Error ex)
		{
			if(outputChannel != null)
			{
				try
				{
					outputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}
			if(inputChannel != null)
			{
				try
				{
					inputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}
			result = false;
		}
		finally
		{
			if(outputChannel != null)
			{
				try
				{
					outputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}
			if(inputChannel != null)
			{
				try
				{
					inputChannel.close();
				}
				catch(IOException ignored)
				{
				}
			}			
		}
		return result;
	}
	
	/**
	 * Packs value big-endian: 0x01020304 gives {1, 2, 3, 4}, because byte i takes the bits shifted
	 * right by (3 - i) * 8.
	 */
	static byte[] intToBytes(int value)
	{
		byte[] result = new byte[4];
		int j = result.length - 1;
		for (int i = 0; i < 4; i++)
		{
			result[i] = (byte)(value >> j * 8);
			j--;
		}
		return result;
	}
	
	static void showMessageByRes(Context context, int messageId)
	{
		showToastRes(context, messageId, Toast.LENGTH_SHORT);
	}

	static void postMessageByRes(Context context, int messageId, Handler handler)
	{
		postToastRes(context, messageId, Toast.LENGTH_SHORT, handler);
	}	
	
	/**
	 * Null or empty messages produce no toast.
	 */
	private static void showToastText(Context context, String message, int length)
	{
		if (message != null && message.length() > 0)
		{
			Toast.makeText(context, message, length).show();
		}
	}
	
	static void showNotification(Context context, int stringId)
	{
		showToastRes(context, R.string.scan_notice, Toast.LENGTH_SHORT);
		String message = context.getString(R.string.scan_notice);
		if (message != null && message.length() > 0)
		{
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_alert, message, 0);
			notification.setLatestEventInfo(context, "", "", PendingIntent.getService(context, 0, new Intent(), 0));

			// The id comes from the message text, so notify and the cancel that immediately
			// follows address the same notification.
			manager.notify(message.hashCode(), notification);
			manager.cancel(message.hashCode());
		}		
	}
	
	/**
	 * Codes -5 to -2 each have their own message; every other value, including -1, 0 and positive
	 * codes, falls back to reg_error.
	 */
	static void postErrorNotice(Context context, int type, Handler handler)
	{
		int stringID = 0;
		switch(type)
		{
			case -5:
			{
				stringID = R.string.reg_error_5;
				break;
			}
			case -4:
			{
				stringID = R.string.reg_error_4;
				break;
			}
			case -3:
			{
				stringID = R.string.reg_error_3;
				break;
			}
			case -2:
			{
				stringID = R.string.reg_error_2;
				break;
			}
			default:
			{
				stringID = R.string.reg_error;
			}
		}
		postToastRes(context, stringID, Toast.LENGTH_SHORT, handler);		
	}
}
