package com.dallelia.crazyradishtown;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rtsys.Server;

/** The device's part under Robolectric: GL ES 2.0, an IMEI, the main looper run by hand. */
final class Device {
	static final String IMEI = "356938035643809";

	static ActivityController<TestAndroid> startGame() {
		ConfigurationInfo info = new ConfigurationInfo();
		// 0x20000 means GL ES 2.0; without it the game finishes at creation.
		info.reqGlEsVersion = 0x20000;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		// The same IMEI the report tests expect in the saveChannel and saveDevice queries.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(IMEI);
		return Robolectric.buildActivity(TestAndroid.class).setup();
	}

	/** Starts the server stand-in on a free port and points the game at it. */
	static Server startServer(Path versionFile) throws IOException {
		Server server = new Server(0, versionFile);
		// Port 0 picks a free port; the property must be set before the game sends its first
		// request.
		System.setProperty("crazyradishtown.server", "127.0.0.1:" + server.getPort());
		return server;
	}

	/** Runs the main looper until the condition holds; false when the time is up first. */
	static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
			// The main looper runs only when idled here, so posted callbacks wait until the next
			// pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}
}
