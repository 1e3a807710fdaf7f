package com.renredor.mose.lite.googleplay;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches pages and posts forms through ViewHolder3's HTTP helpers, so every request follows the
 * setting mose.server. A request that gets no reply gives null.
 */
final class HttpFetcher
{
	private final Context context;

	HttpFetcher(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns the body of the reply to a GET of url, or null when no reply came.
	 */
	final CharSequence fetch(CharSequence url)
	{
		HttpResponse response = ViewHolder3.executeRequest(new HttpGet(url.toString()));
		return response == null ? null : ViewHolder3.entityToString(response);
	}

	final CharSequence fetchPage(String url)
	{
		return fetch(url);
	}

	/**
	 * Posts params as a form to url. ViewHolder3.postForm gives "" for a failed post, which is
	 * returned as null.
	 */
	final CharSequence postForm(String url, List params)
	{
		String result = ViewHolder3.postForm(context, url, params);
		return result.length() == 0 ? null : result;
	}
}
