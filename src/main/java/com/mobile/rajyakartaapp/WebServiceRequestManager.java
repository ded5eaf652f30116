/*
 * Fetches a URL's body as text for the app's web service calls, returning null for any failure.
 */
package com.mobile.rajyakartaapp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebServiceRequestManager {

	/** GETs the url and returns the body, or null when the server can't be had. */
	public String getMethod(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are ten seconds, so a dead host ends in null instead of blocking the
			// calling thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			// The body is decoded as UTF-8, whatever the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("getMethod", url + " " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
