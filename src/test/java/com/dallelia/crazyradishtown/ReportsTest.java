/*
 * Checks the reports sent on start. The first start sends the channel report and then the device
 * report. A second start in the same process sends only one more device report.
 */
package com.dallelia.crazyradishtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rtsys.Server;

/** Alone in its JVM: the game's first run is once a process. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	@Test
	public void firstStartReportsChannelAndDeviceLaterStartsTheDeviceAlone() throws Exception {
		Server server = Device.startServer(Path.of("stubs/server/version.properties"));
		try {
			String device = "/RTSys/saveDevice.action imei=" + Device.IMEI + "&model=";
			Device.startGame();
			// The local server records each report as its path, a space and the decoded query, so
			// the expected strings take that form. The device report is matched by prefix only,
			// which leaves the model and version after "model=" unchecked.
			assertTrue(Device.runUntil(10000, () -> server.reports.size() == 2));
			assertEquals("/RTSys/saveChannel.action channel=CrazyRadishTown_1.0.0&imei="
					+ Device.IMEI, server.reports.get(0));
			assertTrue(server.reports.get(1), server.reports.get(1).startsWith(device));
			Device.startGame();
			assertTrue(Device.runUntil(10000, () -> server.reports.size() == 3));
			assertTrue(server.reports.get(2), server.reports.get(2).startsWith(device));
		} finally {
			server.stop();
		}
	}
}
