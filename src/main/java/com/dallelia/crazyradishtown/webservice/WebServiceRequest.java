/*
 * Reports the install channel and the device to the server as GET queries under /RTSys/, with each
 * value URL-encoded. Each call answers whether the server replied with HTTP 200. Both reports
 * carry the IMEI taken from the telephony service.
 */
package com.dallelia.crazyradishtown.webservice;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class WebServiceRequest {

	public boolean sendCannelWebServiceRequset(String channel, Context context) {
		return send("saveChannel.action?channel=" + encode(channel) + "&imei="
				+ encode(getIMEI(context)));
	}

	public boolean sendIMEIWebServiceRequset(Context context) {
		return send("saveDevice.action?imei=" + encode(getIMEI(context))
				+ "&model=" + encode(Build.MODEL) + "&version="
				+ encode(Build.VERSION.RELEASE));
	}

	/**
	 * The reply body is never read: a non-null stream already means status 200. The stream is only
	 * closed, and a failed close still counts as success.
	 */
	private boolean send(String action) {
		InputStream is = HttpUtils.httpGetRequset("http://"
				+ HttpUtils.getServer() + "/RTSys/" + action);
		if (is == null) {
			return false;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		return true;
	}

	private String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * A null value is sent as an empty parameter, so a device with no IMEI still yields "imei="
	 * and the request is sent.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
