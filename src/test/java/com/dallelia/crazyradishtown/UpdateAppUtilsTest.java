/*
 * Checks how UpdateAppUtils.checkUpdate turns the server's version file into a result. Each case
 * writes a version file, serves it from a fresh local server and reads the isLastVersion entry of
 * the returned map. With no server listening, the result must be COMPARE_ERROR.
 */
package com.dallelia.crazyradishtown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dallelia.crazyradishtown.update.UpdateAppUtils;
import com.dallelia.crazyradishtown.webservice.HttpUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rtsys.Server;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppUtilsTest {
	private static final String APK = "http://127.0.0.1/CrazyRadishTown_1.0.1.apk";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void serverVersionDecidesTheUpdate() throws Exception {
		// The cases traced: 1.0.1 with must=0 and isNew=0 is an optional update and carries the
		// APK link. must=1 makes the same offer forced. isNew=1 makes it count as current. 1.0.0
		// on the server counts as current even with must=1.
		Map<String, Object> map = check("1.0.1", "0", "0");
		assertEquals(UpdateAppUtils.IS_NOT_LAST, map.get("isLastVersion"));
		assertEquals(APK, map.get("apkURL"));
		assertEquals(UpdateAppUtils.MUST_UPDATE, check("1.0.1", "1", "0").get("isLastVersion"));
		assertEquals(UpdateAppUtils.IS_LAST, check("1.0.1", "0", "1").get("isLastVersion"));
		assertEquals(UpdateAppUtils.IS_LAST, check("1.0.0", "1", "0").get("isLastVersion"));
		Application app = RuntimeEnvironment.getApplication();
		// Raising the installed version name to 1.0.1 makes the same forced 1.0.1 offer count as
		// current, so the installed version takes part in the decision.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		assertEquals(UpdateAppUtils.IS_LAST, check("1.0.1", "1", "0").get("isLastVersion"));
	}

	@Test
	public void noServerIsCompareError() {
		// This test starts no server, so the request to the configured address finds nothing
		// listening and the check reports an error.
		assertEquals(UpdateAppUtils.COMPARE_ERROR, UpdateAppUtils.checkUpdate(
				RuntimeEnvironment.getApplication(), url(), 3).get("isLastVersion"));
	}

	private Map<String, Object> check(String version, String must, String isNew) throws Exception {
		Path versions = folder.newFile().toPath();
		Files.writeString(versions, "version=" + version + "\nmust=" + must + "\nisNew=" + isNew
				+ "\ndate=2026-12-01\nurl=" + APK);
		// Each check starts a server on a free port and stops it in finally, so a failing check
		// never leaves it listening for the next case.
		Server server = Device.startServer(versions);
		try {
			return UpdateAppUtils.checkUpdate(RuntimeEnvironment.getApplication(), url(), 3);
		} finally {
			server.stop();
		}
	}

	private static String url() {
		return "http://" + HttpUtils.getServer() + "/RTSys/getLastVersion.action?terminalType=14";
	}
}
