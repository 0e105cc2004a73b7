/*
 * Opens HTTP GET connections with 10-second connect and read timeouts. It also names the game
 * server: the system property crazyradishtown.server, or a fixed fallback host when the property
 * is unset.
 */
package com.dallelia.crazyradishtown.webservice;

import com.dallelia.crazyradishtown.util.LogTag;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 10000;

	/** 游戏服务器地址 (host:port)，系统属性 crazyradishtown.server */
	public static String getServer() {
		return System.getProperty("crazyradishtown.server", "203.0.113.1");
	}

	public static InputStream httpGetRequset(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only a 200 answer yields a stream, and the caller then owns it and closes it. Any
			// other status, or an IOException, is logged and gives null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
			LogTag.e("HttpUtils", url + " status=" + conn.getResponseCode());
		} catch (IOException e) {
			LogTag.e("HttpUtils", url + " " + e);
		}
		return null;
	}
}
