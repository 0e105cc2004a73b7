/*
 * Runs the game under Robolectric for a set time as a watched session rather than an assertion.
 * Every 100 ms it drives the main looper by hand, then polls the latest dialog and the latest
 * popup window. Each is printed only when it changes, so a dialog shows once and the ad window
 * logs only its openings and closings. At the end the activity is paused, stopped and destroyed in
 * that order.
 */
package com.dallelia.crazyradishtown;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: runs the game under Robolectric for -Dseconds=N (110 by default),
 * printing its log, each dialog that opens and when the ad window opens and closes.
 * mvn -q test -Dtest=Play -Dcrazyradishtown.server=127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws InterruptedException {
		// Sends the app's log to standard out, so the game's own log lines appear between the
		// dialog and ad events.
		ShadowLog.stream = System.out;
		ActivityController<TestAndroid> game = Device.startGame();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		// The content's first child is the game's frame, and that frame's second child is the GL
		// view.
		System.out.println("TestAndroid created, GL view: "
				+ ((ViewGroup) content.getChildAt(0)).getChildAt(1));
		long start = System.currentTimeMillis();
		// The run length comes from the system property seconds, 110 by default. With -Dseconds=30
		// the loop ends 30000 ms after start.
		long end = start + 1000L * Long.getLong("seconds", 110);
		AlertDialog shownDialog = null;
		boolean adShowing = false;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			// Runs the main-thread work posted since the last pass, such as a dialog shown after
			// the update check or the ad timer firing.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Comparing by identity keeps the same dialog from being printed again on every pass.
			if (dialog != null && dialog != shownDialog) {
				shownDialog = dialog;
				System.out.println("dialog: " + shadowOf(dialog).getMessage() + " ["
						+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
						+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
			}
			PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Only a change in the showing state is printed. The seconds are whole seconds since
			// start, cut down by integer division, so 61.9 s prints as 61.
			if (ad != null && ad.isShowing() != adShowing) {
				adShowing = ad.isShowing();
				System.out.println((adShowing ? "ad window opened" : "ad window closed")
						+ " at " + (System.currentTimeMillis() - start) / 1000 + " s");
			}
		}
		game.pause().stop().destroy();
	}
}
