/*
 * Checks the ad popup in two ways. In a full game run, the ad must open within 70 s, hold an
 * AdView in its layout and close again within a further 50 s, with no uncaught exception on any
 * thread. Built directly, the popup must close when its content is clicked.
 */
package com.dallelia.crazyradishtown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallelia.crazyradishtown.adview.PopAdWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopAdWindowTest {

	@Test
	public void adOpensAfterAMinuteAndClosesItselfAfter45Seconds() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		// An exception on a background thread would not fail the test by itself, so each one is
		// collected here and the list must be empty at the end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		Device.startGame();
		// The null check comes first because there is no popup at all until the first ad opens.
		assertTrue(Device.runUntil(70000, () -> latestPopup() != null && latestPopup().isShowing()));
		PopupWindow ad = latestPopup();
		LinearLayout adLayout = ad.getContentView().findViewById(R.id.adViewLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		assertTrue(Device.runUntil(50000, () -> !ad.isShowing()));
		assertEquals(List.of(), thrown);
	}

	@Test
	public void tapClosesAd() {
		TestAndroid game = Device.startGame().get();
		PopAdWindow ad = new PopAdWindow(game);
		ad.showAtLocation(game.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertTrue(ad.isShowing());
		// The click goes to the content view, so that view's click handler is what must dismiss
		// the window.
		ad.getContentView().performClick();
		assertFalse(ad.isShowing());
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
