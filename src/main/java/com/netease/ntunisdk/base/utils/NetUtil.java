/*
 * Sends one HTTP request per call with HttpURLConnection. wget issues a GET and wpost a form POST;
 * both go through request, which escapes the URL, applies the two static timeouts and reads the
 * whole body as UTF-8. The callback runs on the same thread after the request ends, and it runs
 * exactly once on every path.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls: run on the calling thread, then hand the body to the callback
 * ("" when the request fails or the status is not 200).
 */
public class NetUtil {
	private static final String TAG = "UniSDK NetUtil";

	/**
	 * Milliseconds; both values are public and mutable, and a change applies to requests started
	 * afterwards.
	 */
	public static int CONNECTION_TIMEOUT = 10000;
	public static int SO_TIMEOUT = 10000;

	public static void wget(String url, WgetDoneCallback cb) {
		cb.ProcessResult(request(url, null));
	}

	public static void wpost(String url, String formData, WgetDoneCallback cb) {
		cb.ProcessResult(request(url, formData));
	}

	/** Percent-encodes what may not stand in a URL as it is (quotes, brackets, spaces, non-ASCII). */
	private static String escape(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Bytes up to ' ' cover control characters and space. Because Java bytes are signed,
			// every non-ASCII UTF-8 byte is negative and is caught here too. For example, "é"
			// becomes "%C3%A9" and " " becomes "%20". '%' is left alone, so an already-encoded URL
			// passes through unchanged.
			if (b <= ' ' || " \"<>[]\\^`{|}".indexOf(b) >= 0)
				sb.append(String.format("%%%02X", b & 0xff));
			else
				sb.append((char) b);
		}
		return sb.toString();
	}

	private static String request(String url, String formData) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(SO_TIMEOUT);
			// A null formData selects GET; an empty string still sends a POST with an empty body.
			if (formData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(formData.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes such as 204, yields "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " status " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			// Stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buff)) > 0;) {
				body.write(buff, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, url + " failed: " + e);
			return "";
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
