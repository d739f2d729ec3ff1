/*
 * Tests the History tab: pages of ten rides with a More button, refresh, the empty state,
 * cancelling, the details screen and reviewing a past ride. Rides are created by posting straight
 * to booking.php for the field email. historyTab then stores that email in the common preferences,
 * opens tab 1 and keeps the list activity in list. The row, shown and waitForRows helpers all read
 * that list's tbl_history table, so historyTab must run before them. Each cancel passes through
 * two alerts, found with alertAfter relative to the alert that was latest before.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cynotor.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryTest extends AppTest {

	/**
	 * Account used by book and historyTab; every test sets it to a fresh address first, so no
	 * earlier rides appear.
	 */
	String email;
	/**
	 * Set by historyTab and read by every view helper below.
	 */
	HistoryActivity list;

	/** Books a ride on the stand-in that many days from now; returns its confirmation number. */
	String book(int days) throws Exception {
		Calendar when = Calendar.getInstance();
		// days may be negative to book a ride in the past, as the review test does with -1.
		when.add(Calendar.DAY_OF_MONTH, days);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
		// Only the time varies between calls. The reply's result.confirmation_no is what the list
		// and details screens show for the ride.
		return api("booking.php", "staring_address=12 Main Street  Lakeside&ending_address=Central Station, Lakeside"
				+ "&time=" + time + "&email=" + email + "&fname=Lou&lname=Rider&phone=5550001111&driver=11"
				+ "&vehicle_type=3&passengers=2&luggage=1&airport=0&is_DC=No&btn=submit")
				.getJSONObject("result").getString("confirmation_no");
	}

	HistoryActivity historyTab() {
		PrefUtil.setemail(common(), email);
		TabMainActivity main = tabMain(1);
		list = (HistoryActivity) child((ActivityStackHistoryTab) child(main, "history"), "HistoryTab");
		return list;
	}

	List<String> shown() {
		TableLayout table = list.findViewById(R.id.tbl_history);
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Collects the confirmation numbers in table order, top row first.
			numbers.add(((TextView) row(i).findViewById(R.id.txt_ConfirmationNo)).getText().toString());
		}
		return numbers;
	}

	View row(int i) {
		// Each table child wraps the row's views one level down, hence the second getChildAt(0).
		return ((ViewGroup) ((TableLayout) list.findViewById(R.id.tbl_history)).getChildAt(i)).getChildAt(0);
	}

	View more() {
		return list.findViewById(R.id.btnMore);
	}

	void waitForRows(int count) {
		waitFor(() -> ((TableLayout) list.findViewById(R.id.tbl_history)).getChildCount() == count);
	}

	AlertDialog cancelRow(int i) {
		// Remembers the latest alert so alertAfter can tell the new confirmation question from
		// older dialogs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(i).findViewById(R.id.txt_cancel).performClick();
		AlertDialog ask = alertAfter(before);
		assertEquals(list.getString(R.string.cancel_msg), message(ask));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns the result alert shown after confirming, still open.
		return alertAfter(ask);
	}

	/** Cancels the ride of that row from its details screen, taps Ok; returns the server's message. */
	String cancelFromDetails(int i) {
		row(i).findViewById(R.id.txt_View).performClick();
		// The details screen is pushed onto the history tab's stack under the key HistoryActivity.
		HistoryActivityview view = (HistoryActivityview) child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "HistoryActivity");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.findViewById(R.id.txt_cancel).performClick();
		AlertDialog ask = alertAfter(before);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = alertAfter(ask);
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the result alert and idling lets the details screen close and the list reload
		// before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
		return message(done);
	}

	/** Opens the History tab on twelve rides and loads them all; returns their numbers as shown. */
	List<String> twelveRidesLoaded() throws Exception {
		email = newEmail();
		for (int i = 1; i <= 12; i++) {
			book(i);
		}
		historyTab();
		// The first load shows ten rows; a single More tap brings in the remaining two.
		waitForRows(10);
		more().performClick();
		waitForRows(12);
		return shown();
	}

	@Test
	public void pagesOfTenWithLoadMoreAndRefresh() throws Exception {
		email = newEmail();
		for (int i = 1; i <= 12; i++) {
			book(i);
		}
		historyTab();
		waitForRows(10);
		assertEquals(View.VISIBLE, more().getVisibility());
		more().performClick();
		waitForRows(12);
		assertEquals(View.GONE, more().getVisibility());

		// Twenty days ahead; after refresh this ride must head the list, which falls back to one
		// page of ten with More shown again.
		String newest = book(20);
		list.findViewById(R.id.img_Refresh).performClick();
		waitFor(() -> shown().get(0).equals(newest));
		assertEquals(10, shown().size());
		assertEquals(View.VISIBLE, more().getVisibility());
	}

	@Test
	public void anEmailWithNoRidesShowsTheServersMessage() {
		email = newEmail();
		historyTab();
		waitFor(() -> list.findViewById(R.id.no_record_ly).getVisibility() == View.VISIBLE);
		// For an email with no rides, the empty message is the text the server sends back.
		assertEquals("No rides booked yet", ((TextView) list.findViewById(R.id.no_record)).getText().toString());
	}

	@Test
	public void cancelFromTheListDropsThatRideAlsoAfterLoadMore() throws Exception {
		List<String> before = twelveRidesLoaded();

		// Index 10 is on the second page, so the cancel must also work on rows that More added.
		String gone = before.get(10);
		assertEquals("Your ride " + gone + " has been cancelled", message(cancelRow(10)));
		waitForRows(11);
		before.remove(gone);
		assertEquals(before, shown());
		// Asks the server directly with a page size of 20: twelve rides minus one cancelled leaves
		// 11.
		assertEquals(11, api("history.php", "email=" + email + "&limit=20&pageno=1").getInt("total_records"));
	}

	@Test
	public void detailsShowFilledRowsAndBackReturnsToTheList() throws Exception {
		touchMode();
		email = newEmail();
		book(2);
		String second = book(3);
		historyTab();
		waitForRows(2);
		row(0).findViewById(R.id.txt_View).performClick();
		HistoryActivityview view = (HistoryActivityview) child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "HistoryActivity");
		assertEquals(second, ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("John Carter", ((TextView) view.findViewById(R.id.txt_Driver_value)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.ly_driver).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.ly_nopassanger).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.ly_airport).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.ly_piccomment).getVisibility());

		view.findViewById(R.id.txt_Back).performClick();
		assertNull(child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "HistoryActivity"));

		row(0).findViewById(R.id.txt_View).performClick();
		int shown = ShadowAlertDialog.getShownDialogs().size();
		pressBack(TabMainActivity.tabmainactivity);
		assertNull(child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "HistoryActivity"));
		// The device Back key must also close the details screen without raising any new dialog,
		// such as the exit question.
		assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());

	}

	@Test
	public void cancelFromTheDetailsAfterLoadMoreReloadsTheFirstPage() throws Exception {
		List<String> before = twelveRidesLoaded();

		// Index 11 is the last row, present only after More.
		String gone = before.remove(11);
		assertEquals("Your ride " + gone + " has been cancelled", cancelFromDetails(11));
		assertNull(child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "HistoryActivity"));
		waitForRows(10);
		// After the cancel the list reloads from page one and shows the first ten of the eleven
		// left, with More visible for the eleventh.
		assertEquals(before.subList(0, 10), shown());
		assertEquals(View.VISIBLE, more().getVisibility());
	}

	@Test
	public void cancellingTheLastRideFromTheListOrItsDetailsShowsThatNoneAreLeft() throws Exception {
		email = newEmail();
		book(1);
		historyTab();
		waitForRows(1);
		cancelRow(0);
		TextView none = list.findViewById(R.id.no_record);
		waitFor(() -> none.isShown());
		// A cancel from the list shows this local text, unlike the server's message that appears
		// after a cancel from the details screen below.
		assertEquals("No orders to display.", none.getText().toString());

		book(2);
		list.findViewById(R.id.img_Refresh).performClick();
		waitForRows(1);
		assertTrue(list.findViewById(R.id.tbl_history).isShown());
		cancelFromDetails(0);
		// The details path reloads from the server, so the server's empty-list message replaces
		// the list's own text.
		waitFor(() -> none.getText().toString().equals("No rides booked yet"));
		assertTrue(none.isShown());
		assertEquals(View.GONE, list.findViewById(R.id.tbl_history).getVisibility());
	}

	@Test
	public void aPastRideIsReviewedAndTheStandInRecordsIt() throws Exception {
		email = newEmail();
		String past = book(-1);
		book(1);
		historyTab();
		waitForRows(2);
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.Review_rate).getVisibility());
		// Row 0 holds the later ride, one day ahead, and row 1 the past one; only the past ride
		// offers a review.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.Review_rate).getVisibility());

		row(1).findViewById(R.id.Review_rate).performClick();
		WriteReview review = (WriteReview) child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "WritereviewActivity");
		assertEquals(past, ((TextView) review.findViewById(R.id.txt_ConfirmationNo)).getText().toString());
		assertEquals("John Carter", ((TextView) review.findViewById(R.id.txt_DriverNo)).getText().toString());
		View submit = review.findViewById(R.id.txt_SubmitReview);
		// A review without a star rating is refused.
		assertEquals("Please rate your driver", clickForAlert(submit));

		// Picks the fourth star before adding a comment.
		review.findViewById(R.id.img_rat4).performClick();
		type(review, R.id.edt_Comment, "Friendly and on time");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		submit.performClick();
		AlertDialog done = alertAfter(before);
		assertEquals("Thank you for your review", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(child(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "WritereviewActivity"));
		// Asking the server to review the same ride again is refused, which shows the first review
		// was recorded.
		assertEquals("This ride has already been reviewed",
				api("review.php", "confirmation_no=" + past + "&rating=5").getString("result"));
	}
}
