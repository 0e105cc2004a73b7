// Stand-in for the ad service's SDK: init does nothing (the service is not rebuilt here).
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int interval, boolean testMode) {
	}
}
