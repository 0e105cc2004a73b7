/*
 * Checks how the game activity starts. On a device that reports GL ES 2.0 it builds a frame
 * holding a text field, then the GL view. Without that report the activity finishes at once. A
 * newer version on the local server brings up an update dialog: its upgrade button opens the APK
 * link, and when the update is forced its other button quits the game.
 */
package com.dallelia.crazyradishtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.nio.file.Files;
import java.nio.file.Path;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rtsys.Server;

@RunWith(RobolectricTestRunner.class)
public class TestAndroidTest {
	/**
	 * The link the version file offers. The upgrade button must open exactly this string.
	 */
	private static final String APK = "http://127.0.0.1/CrazyRadishTown_1.0.1.apk";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private TestAndroid game;

	/**
	 * Each update test starts its own server on a free port, so the server is stopped after every
	 * test. Tests that start none leave the field null.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startsGameScreenOnGles20Device() {
		game = Device.startGame().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		assertFalse(game.isFinishing());
	}

	@Test
	public void finishesWithoutGles20() {
		// Only create() runs and Device.startGame is skipped, so no GL ES 2.0 configuration is set
		// and the activity finishes during creation.
		assertTrue(Robolectric.buildActivity(TestAndroid.class).create().get().isFinishing());
	}

	@Test
	public void optionalUpdateOffersUpgradeThatOpensApk() throws Exception {
		// With must=0 the negative button offers to put the update off. Clicking the positive
		// button and then idling the looper must start an ACTION_VIEW intent for the APK link.
		startWithUpdate("0", "以后再说").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(APK, started.getDataString());
	}

	@Test
	public void forcedUpdateExitFinishesGame() throws Exception {
		// With must=1 the negative button becomes the exit button, and clicking it must finish the
		// activity.
		startWithUpdate("1", "退出").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	/** Starts the game with a newer version on the server; its dialog with the buttons named. */
	private AlertDialog startWithUpdate(String must, String later) throws Exception {
		// Writes a version file advertising 1.0.1 with isNew=0, the pair that UpdateAppUtilsTest
		// shows yields an update, together with the given must flag.
		Path versions = folder.newFile().toPath();
		Files.writeString(versions, "version=1.0.1\ndate=2026-12-01\nisNew=0\nurl=" + APK
				+ "\nmust=" + must);
		server = Device.startServer(versions);
		game = Device.startGame().get();
		// The dialog appears only after the update check answers, so the looper is run until the
		// dialog exists, for at most 10 s.
		assertTrue(Device.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(later, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		return dialog;
	}
}
