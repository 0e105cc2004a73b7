/*
 * Reads the app's version name from the package manager and turns a null name or any lookup
 * failure into an empty string. The shown version is that same value.
 */
package com.dallelia.crazyradishtown.util;

import android.content.Context;

public class CommonUtils {
	public static String getApplicationTrueVerson(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getApplicationShowVerson(Context context) {
		return getApplicationTrueVerson(context);
	}
}
