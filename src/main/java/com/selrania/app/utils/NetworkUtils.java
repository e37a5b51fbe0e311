/*
 * Performs blocking HTTP GET and form POST calls and checks whether a network is up. The calls
 * must run off the main thread, for example from AsyncNetworkTask.doNetworkTask. One session
 * cookie is shared across the whole process: each request sends JSESSIONID when it is known and
 * stores any new value from the reply. A login call must therefore come before calls that need the
 * session. Any failure returns null.
 */
package com.selrania.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	/** 会话cookie，每次请求都带上，并从应答的Set-Cookie中更新 */
	public static String JSESSIONID;

	/**
	 * GET请求，返回应答内容；请求失败时返回null
	 */
	public static String request(String path) {
		return request(path, null);
	}

	/**
	 * body不为null时以POST表单发送body，其余同GET请求
	 */
	public static String request(String path, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (JSESSIONID != null) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 counts as failure, including 201 or 204. It returns null
			// before the cookie headers are read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// In HttpURLConnection, header index 0 is the status line, which has no key. The scan
			// therefore starts at 1 and stops at the first missing key.
			for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
				String cookie = conn.getHeaderField(i);
				if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i)) && cookie.startsWith("JSESSIONID=")) {
					// Keeps only the text up to the first semicolon: "JSESSIONID=abc; Path=/"
					// stores abc.
					JSESSIONID = cookie.substring("JSESSIONID=".length()).split(";")[0];
				}
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// The loop stops when read returns -1 at the end of the stream. The body is always
			// decoded as UTF-8, whatever charset the server declares.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
