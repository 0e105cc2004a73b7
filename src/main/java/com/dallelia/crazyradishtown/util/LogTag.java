/*
 * Passes error messages straight to Android's log at error level.
 */
package com.dallelia.crazyradishtown.util;

import android.util.Log;

public class LogTag {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
