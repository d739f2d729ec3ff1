/*
 * Tests the main tab host. Each of the three tabs starts its own activity stack, a stack keeps its
 * pushed screens across tab switches, and Back on a tab's first screen asks once to exit. asks
 * wraps a press and checks that it raised exactly one new dialog carrying the exit message.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsTest extends AppTest {

	@Test
	public void eachTabOpensItsFirstScreenAndKeepsItsStack() {
		TabMainActivity main = tabMain(0);
		ActivityStackBookingTab booking = (ActivityStackBookingTab) child(main, "booking");
		assertTrue(child(booking, "quickbooking") instanceof QuickBooking);

		Intent quote = new Intent(main, QuickBookingEstimation.class).putExtra("pi_location", "12 Main Street")
				.putExtra("date", "2030-01-02 10:30").putExtra("esti_price", "12");
		// Pushing the estimation screen with its extras makes it the second entry of the booking
		// stack.
		booking.push("quickbookingestimation", quote);

		TabMainActivity.tabs.setCurrentTab(1);
		// Idling lets the history tab's first screen finish starting.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child((ActivityStackHistoryTab) child(main, "history"), "HistoryTab") instanceof HistoryActivity);
		TabMainActivity.tabs.setCurrentTab(2);
		assertTrue(child((ActivityStackProfileTab) child(main, "profile"), "profiletab") instanceof ProfileActivity);

		TabMainActivity.tabs.setCurrentTab(0);
		// stack_size is static and holds the booking stack's depth; switching tabs kept the pushed
		// screen.
		assertEquals(2, ActivityStackBookingTab.stack_size);
		assertTrue(child(booking, "quickbookingestimation") instanceof QuickBookingEstimation);
		// Back inside the stack pops only the top screen.
		booking.onBackPressed();
		assertEquals(1, ActivityStackBookingTab.stack_size);
		assertTrue(child(booking, "quickbookingestimation") == null);
	}

	/** Presses Back (or the given control) and returns the one exit question that it brings up. */
	static AlertDialog asks(TabMainActivity main, Runnable press) {
		int shown = ShadowAlertDialog.getShownDialogs().size();
		press.run();
		// Exactly one new dialog must appear, so a repeated exit question or none at all fails
		// here.
		assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_msg), message(ask));
		return ask;
	}

	@Test
	public void backOnEachTabsFirstScreenAsksOnceToExitWhereNoStaysAndYesLeaves() {
		touchMode();
		for (int tab = 0; tab < 3; tab++) {
			TabMainActivity main = tabMain(tab);
			// No keeps the tabs open and Yes finishes them, tried on each of the three tabs.
			asks(main, () -> pressBack(main)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(main.isFinishing());

			asks(main, () -> pressBack(main)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		}

		TabMainActivity main = tabMain(2);
		ProfileActivity profile = (ProfileActivity) child((ActivityStackProfileTab) child(main, "profile"), "profiletab");
		// The profile screen's own back control raises the same exit question.
		asks(main, () -> profile.findViewById(R.id.lin_lay_img_back).performClick());
	}
}
