/*
 * Sends one HTTP GET with 10-second connect and read timeouts and returns the whole reply body,
 * decoded as UTF-8, in a Response. The connection is disconnected in every case, even when a read
 * throws.
 */
package com.sd.android.livehome.wxapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET for the WeChat sign-in steps: get(url).body() is the reply text (UTF-8).
 */
public class HttpHelper {

	public static Response get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int code = connection.getResponseCode();
			// Statuses of 400 and up read the error stream, so an error page comes back as body
			// text instead of an exception. A null stream skips the copy, leaving the body with no
			// text.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			return new Response(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	public static class Response {
		private final String body;

		Response(String body) {
			this.body = body;
		}

		public String body() {
			return body;
		}
	}
}
