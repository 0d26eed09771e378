/*
 * Wraps HttpURLConnection for the app's backend calls. post and get first check that a network is
 * available, then open a connection with 10-second timeouts and read the whole body as UTF-8. Both
 * return the string constants below instead of throwing, so callers compare the result against
 * them before parsing. getBitmap has no context and no network check; it returns null on any
 * failure.
 */
package com.tordatix.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tordatix.net.NetworkUtils;

/**
 * Talks to the backend. post/request send a form body and get reads a URL; each returns the body,
 * "0x222" when there is no network and "0x11" when the request fails.
 */
public class HttpUtil {
	public static final String NO_NETWORK = "0x222";
	public static final String FAILED = "0x11";

	public static String post(Context context, String params, String url) {
		if (!NetworkUtils.isNetworkAvailable(context))
			return NO_NETWORK;
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null params string sends an empty body rather than failing.
			out.write(params == null ? new byte[0] : params.getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			return FAILED;
		}
	}

	/**
	 * Same behaviour as post, under a second name.
	 */
	public static String request(Context context, String params, String url) {
		return post(context, params, url);
	}

	public static String get(Context context, String url) {
		if (!NetworkUtils.isNetworkAvailable(context))
			return NO_NETWORK;
		try {
			return read(open(url));
		} catch (IOException e) {
			return FAILED;
		}
	}

	/** Returns the decoded image, or null when it can't be fetched. */
	public static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = open(url);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				// decodeStream itself returns null when the bytes are not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A connect or read timeout throws SocketTimeoutException, an IOException, so callers of
		// post and get receive FAILED.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// A 404 or 500 returns the same FAILED string as an exception, so callers cannot tell them
		// apart.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return FAILED;
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}
}
