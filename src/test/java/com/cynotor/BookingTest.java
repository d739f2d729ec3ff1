/*
 * Robolectric tests that drive the QuickBooking form in the Booking tab. Each test first calls
 * bookingForm, which uses a fresh email, launches the app at HOME, stores the rider's profile and
 * finds the form inside the tab's activity stack. The helpers open list and search dialogs, choose
 * rows, fill the date and time pickers and submit, waiting for each new alert. The tests check the
 * alert texts and the form's fields, then read back what the server stored through history.php
 * with the test's email.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynotor.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BookingTest extends AppTest {

	/**
	 * The geocoder shadow reports this address, so the form's pickup starts with it.
	 */
	static final String HOME = "12 Main Street, Lakeside";
	/**
	 * Set by bookingForm, and view and text read from it, so bookingForm must run first in every
	 * test.
	 */
	QuickBooking form;
	/**
	 * A new email in each test keeps history.php limited to this test's rides.
	 */
	String email;

	/** Signed-in rider at HOME, booking data loaded by the splash screen, Booking tab open. */
	QuickBooking bookingForm() {
		email = newEmail();
		launch(HOME);
		// The profile is stored after the splash launch and before the tabs open. The name "Kim
		// Lee" is stored with bookings as fname "Kim" and lname "Lee".
		PrefUtil.setname(common(), "Kim Lee");
		PrefUtil.setemail(common(), email);
		PrefUtil.setphone(common(), "5557778888");
		TabMainActivity main = tabMain(0);
		// The tab's content is ActivityStackBookingTab, and the form is its child registered under
		// "quickbooking".
		form = (QuickBooking) child((ActivityStackBookingTab) child(main, "booking"), "quickbooking");
		return form;
	}

	View view(int id) {
		return form.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Opens a search dialog with a click, optionally types in its search field, and returns its list. */
	static ListView dialogList(View opener, String search) {
		// The search text is set after the dialog opens; idling the looper lets the filter update
		// the list before it is returned.
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (search != null) {
			((EditText) dialog.findViewById(R.id.search)).setText(search);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Every list dialog uses the same driver_list id for its list, whatever it lists.
		return dialog.findViewById(R.id.driver_list);
	}

	static String row(ListView list, int position) {
		// The row is built straight from the adapter, so the ListView does not need to be laid
		// out.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.name)).getText().toString();
	}

	static void choose(ListView list, int position) {
		// The position doubles as the row id in the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView placeSearch(View opener, String keyword) {
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.search)).setText(keyword);
		// Place search runs only when its search button is pressed and the server answers, so the
		// helper waits until the list gets an adapter.
		dialog.findViewById(R.id.search_location).performClick();
		ListView list = dialog.findViewById(R.id.driver_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks a date that many days from today, then a time, in the form's pickers. */
	void pickDate(int days, int hour, int minute) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// A negative days value gives a past date, which the form rejects without showing a time
		// picker, so the time is set only when days is 0 or more.
		view(R.id.ly_PickupDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (days >= 0) {
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(hour, minute);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void fillTrip(String drop, int days, int hour, int minute) {
		choose(placeSearch(view(R.id.drop_location), drop), 0);
		pickDate(days, hour, minute);
	}

	/**
	 * Gives the yyyy-MM-dd prefix that the stored pickup_date_time is expected to start with, for
	 * example day(3) followed by " 09:15 AM".
	 */
	static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** The rider's newest ride as the API stand-in stored it. */
	JSONObject newestRide() throws Exception {
		// Takes the first entry of the result array as the newest ride.
		return api("history.php", "email=" + email + "&limit=10&pageno=1").getJSONArray("result").getJSONObject(0);
	}

	AlertDialog submit(int button) {
		// Noting the latest alert before the click makes alertAfter wait for a new alert rather
		// than return an old one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view(button).performClick();
		return alertAfter(before);
	}

	/** Books Jacob Smith that many days ahead at 14:00, asks for him at 14:10 with the button; returns the offer. */
	AlertDialog askBusyDriver(int days, int button) {
		// The options panel gives access to the driver list, where row 2 is Jacob Smith. The first
		// booking takes him at 14:00. img_email then resets the form, so he is chosen again for
		// 14:10, which clashes with that booking and brings up the offer.
		view(R.id.img_moreoption).performClick();
		choose(dialogList(view(R.id.ly_Driver), null), 2);
		fillTrip("harbor", days, 14, 0);
		submit(R.id.txt_Submit).dismiss();

		view(R.id.img_email).performClick();
		choose(dialogList(view(R.id.ly_Driver), null), 2);
		fillTrip("harbor", days, 14, 10);
		return submit(button);
	}

	@Test
	public void submitBooksAndShowsTheConfirmationNumber() throws Exception {
		bookingForm();
		fillTrip("central", 3, 9, 15);
		AlertDialog done = submit(R.id.txt_Submit);
		JSONObject ride = newestRide();
		// The expected confirmation text has two spaces before the number. After the booking, the
		// drop-off field is expected to be empty, and the negative button switches to tab 1.
		assertEquals("Your ride is booked.\n Your confirmation number is  " + ride.getString("confirmation_no"), message(done));
		assertEquals(day(3) + " 09:15 AM", ride.getString("pickup_date_time"));
		assertEquals("Kim", ride.getString("fname"));
		assertEquals("Lee", ride.getString("lname"));
		assertEquals("", text(R.id.edt_DropOffLocation));

		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, TabMainActivity.tabs.getCurrentTab());
	}

	@Test
	public void aBusyDriverIsOfferedThirtyMinutesLater() throws Exception {
		// Accepting the offer books 30 minutes after the requested 14:10, so the stored time is
		// 14:40.
		bookingForm();
		AlertDialog ask = askBusyDriver(4, R.id.txt_Submit);
		assertEquals("Jacob Smith is booked at that time. Book 30 minutes later?", message(ask));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = alertAfter(ask);
		assertTrue(message(done).startsWith("Your ride is booked."));
		JSONObject ride = newestRide();
		assertEquals(day(4) + " 14:40 PM", ride.getString("pickup_date_time"));
	}

	@Test
	public void theNextBookingSendsWhatTheClearedFormShows() throws Exception {
		// Checks that a booking resets the passenger and luggage spinners to position 0, and that
		// after img_email the next booking sends no driver, "1" passenger and "0" luggage, the
		// values the cleared form shows.
		bookingForm();
		view(R.id.img_moreoption).performClick();
		choose(dialogList(view(R.id.ly_Driver), null), 2);
		((Spinner) view(R.id.passenger_spin)).setSelection(4);
		((Spinner) view(R.id.luggage_spin)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		fillTrip("harbor", 5, 11, 0);
		submit(R.id.txt_Submit).dismiss();
		assertEquals(0, ((Spinner) view(R.id.passenger_spin)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) view(R.id.luggage_spin)).getSelectedItemPosition());

		view(R.id.img_email).performClick();
		fillTrip("harbor", 5, 11, 10);
		assertTrue(message(submit(R.id.txt_Submit)).startsWith("Your ride is booked."));
		JSONObject ride = newestRide();
		assertEquals(day(5) + " 11:10 AM", ride.getString("pickup_date_time"));
		assertEquals("", ride.getString("driver_no"));
		assertEquals("1", ride.getString("no_pass"));
		assertEquals("0", ride.getString("luggage"));
	}

	@Test
	public void aQuoteAfterTakingTheLaterOfferQuotesTheChosenTime() throws Exception {
		// The offer is accepted from Get Quote, which opens the quote screen. After going back and
		// choosing driver row 0 at 09:00, the new quote and the booking must carry 09:00 and
		// driver_no "11", not the earlier offered time.
		bookingForm();
		askBusyDriver(6, R.id.txt_GetQuote).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ActivityStackBookingTab booking = ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB;
		waitFor(() -> child(booking, "quickbookingestimation") != null);
		child(booking, "quickbookingestimation").findViewById(R.id.txt_Back).performClick();

		choose(dialogList(view(R.id.ly_Driver), null), 0);
		pickDate(6, 9, 0);
		view(R.id.txt_GetQuote).performClick();
		waitFor(() -> child(booking, "quickbookingestimation") != null);
		QuickBookingEstimation quote = (QuickBookingEstimation) child(booking, "quickbookingestimation");
		assertEquals(day(6) + " 09:00 AM", ((TextView) quote.findViewById(R.id.txt_PickupDatetime_value)).getText().toString());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		quote.findViewById(R.id.txt_Submit).performClick();
		alertAfter(before);
		JSONObject ride = newestRide();
		assertEquals(day(6) + " 09:00 AM", ride.getString("pickup_date_time"));
		assertEquals("11", ride.getString("driver_no"));
	}

	/** On a device whose language writes decimals with a comma. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void getQuoteOpensTheQuoteScreenWhoseSubmitBooksTheSameFields() throws Exception {
		// The German locale writes decimals with a comma, yet the quoted and stored prices must
		// still match digits, a dot and two digits.
		bookingForm();
		view(R.id.img_noti_push_noti).performClick();
		choose(dialogList(view(R.id.ly_Airport_val), null), 1);
		choose(dialogList(view(R.id.ly_AirLine), null), 0);
		choose(dialogList(view(R.id.ly_option_val), null), 1);
		type(form, R.id.edt_Flight, "RH 12");
		type(form, R.id.edt_Terminal, "B");
		view(R.id.img_moreoption).performClick();
		choose(dialogList(view(R.id.ly_Driver), null), 1);
		choose(dialogList(view(R.id.ly_VehicleType), null), 1);
		((Spinner) view(R.id.passenger_spin)).setSelection(3);
		((Spinner) view(R.id.luggage_spin)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		fillTrip("market", 2, 18, 30);

		view(R.id.txt_GetQuote).performClick();
		ActivityStackBookingTab booking = ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB;
		waitFor(() -> child(booking, "quickbookingestimation") != null);
		QuickBookingEstimation quote = (QuickBookingEstimation) child(booking, "quickbookingestimation");
		assertEquals(day(2) + " 06:30 PM", ((TextView) quote.findViewById(R.id.txt_PickupDatetime_value)).getText().toString());
		assertEquals("Maria Lopez", ((TextView) quote.findViewById(R.id.txt_Driver_value)).getText().toString());
		assertEquals("Riverton City Airport", ((TextView) quote.findViewById(R.id.txt_airport_value)).getText().toString());
		assertTrue(((TextView) quote.findViewById(R.id.txt_Estimatedprice_value_main)).getText().toString().matches("\\d+\\.\\d\\d"));
		// history.php still reports fail for this email here, so Get Quote alone has booked
		// nothing.
		assertTrue(api("history.php", "email=" + email).getString("status").equals("fail"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		quote.findViewById(R.id.txt_Submit).performClick();
		AlertDialog done = alertAfter(before);
		assertTrue(message(done).startsWith("Your ride is booked."));
		JSONObject ride = api("history.php", "email=" + email).getJSONArray("result").getJSONObject(0);
		assertEquals("Lee", ride.getString("lname"));
		assertEquals("12", ride.getString("driver_no"));
		assertEquals("2", ride.getString("vehicle_type_no"));
		assertEquals("3", ride.getString("no_pass"));
		assertEquals("1", ride.getString("luggage"));
		assertEquals("Riverton City Airport", ride.getString("airport_name"));
		assertEquals("Regional Hopper", ride.getString("airport_airline"));
		assertEquals("RH 12", ride.getString("airport_flight"));
		assertEquals(day(2) + " 18:30 PM", ride.getString("pickup_date_time"));
		assertTrue(ride.getString("estimated_price").matches("\\d+\\.\\d\\d"));

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the booking removes the quote screen from the booking stack.
		assertNull(child(booking, "quickbookingestimation"));
	}

	@Test
	public void quoteWithDefaultsSendsTheFormsDefaultsAndBackReturns() throws Exception {
		// Only a drop-off and a date are set, so the booking carries the form's defaults: "1"
		// passenger, "0" luggage and no airport.
		bookingForm();
		fillTrip("central", 1, 8, 0);
		view(R.id.txt_GetQuote).performClick();
		ActivityStackBookingTab booking = ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB;
		waitFor(() -> child(booking, "quickbookingestimation") != null);
		QuickBookingEstimation quote = (QuickBookingEstimation) child(booking, "quickbookingestimation");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		quote.findViewById(R.id.txt_Submit).performClick();
		alertAfter(before);
		JSONObject ride = api("history.php", "email=" + email).getJSONArray("result").getJSONObject(0);
		assertEquals("1", ride.getString("no_pass"));
		assertEquals("0", ride.getString("luggage"));
		assertEquals("", ride.getString("airport_name"));

		quote.findViewById(R.id.txt_Back).performClick();
		assertNull(child(booking, "quickbookingestimation"));
		// Back from the quote pops it, leaving only the form in the stack.
		assertEquals(1, ActivityStackBookingTab.stack_size);
	}

	@Test
	public void currentLocationAndPlaceSearchFillPickupAndDropOff() {
		bookingForm();
		assertEquals(HOME, text(R.id.txt_PickUpLocation).trim());
		// The place search matches "HARBOR" in capitals, and "airport" finds two places.
		choose(placeSearch(view(R.id.txt_PickUpLocation), "HARBOR"), 0);
		assertEquals("450 Harbor Avenue, Lakeside", text(R.id.txt_PickUpLocation));
		ListView drops = placeSearch(view(R.id.drop_location), "airport");
		assertEquals(2, drops.getAdapter().getCount());
		choose(drops, 1);
		assertEquals("Riverton City Airport Airport Drive", text(R.id.edt_DropOffLocation));
		// img_email puts HOME back as the pickup.
		view(R.id.img_email).performClick();
		assertEquals(HOME, text(R.id.txt_PickUpLocation).trim());

		view(R.id.drop_location).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.search)).setText("nowhere");
		// A search with no match shows an alert instead of a list.
		assertEquals("No location found", clickForAlert(dialog.findViewById(R.id.search_location)));
	}

	@Test
	public void airportModeListsAirportsTheirAirlinesAndOptions() {
		bookingForm();
		// Airlines cannot be chosen before an airport is chosen.
		assertEquals("Please select airport", clickForAlert(view(R.id.ly_AirLine)));
		view(R.id.img_noti_push_noti).performClick();
		assertEquals(View.VISIBLE, view(R.id.Airport_main).getVisibility());
		// Airport mode hides the pickup row and fills the pickup from the chosen airport; turning
		// the mode off clears the airport and restores HOME.
		assertEquals(View.GONE, view(R.id.ly_PickUpLocation).getVisibility());

		ListView airports = dialogList(view(R.id.ly_Airport_val), null);
		assertEquals(2, airports.getAdapter().getCount());
		airports = dialogList(view(R.id.ly_Airport_val), "river");
		assertEquals(1, airports.getAdapter().getCount());
		choose(airports, 0);
		assertEquals("Riverton City Airport", text(R.id.txt_Airport_val));
		assertEquals("Riverton City Airport Airport Drive", text(R.id.txt_PickUpLocation));

		ListView airlines = dialogList(view(R.id.ly_AirLine), null);
		assertEquals(2, airlines.getAdapter().getCount());
		assertEquals("Regional Hopper", row(airlines, 0));
		airlines = dialogList(view(R.id.ly_AirLine), "blue");
		choose(airlines, 0);
		assertEquals("Blue Sky Air", text(R.id.txt_AirLine));
		ListView options = dialogList(view(R.id.ly_option_val), "dep");
		choose(options, 0);
		assertEquals("Departure", text(R.id.txt_option_val));

		view(R.id.img_noti_push_noti).performClick();
		assertEquals(View.GONE, view(R.id.Airport_main).getVisibility());
		assertEquals("", text(R.id.txt_Airport_val));
		assertEquals(HOME, text(R.id.txt_PickUpLocation).trim());
	}

	@Test
	public void driverAndVehicleDialogsFilterAsYouType() {
		bookingForm();
		view(R.id.img_moreoption).performClick();
		assertEquals(View.VISIBLE, view(R.id.option_main).getVisibility());
		// Four drivers are listed unfiltered. A filter with no match shows a single "no record no
		// record" row, and "J" leaves two rows with Jacob Smith second.
		assertEquals(4, dialogList(view(R.id.ly_Driver), null).getAdapter().getCount());
		assertEquals("no record no record", row(dialogList(view(R.id.ly_Driver), "xyz"), 0));
		ListView drivers = dialogList(view(R.id.ly_Driver), "J");
		assertEquals(2, drivers.getAdapter().getCount());
		assertEquals("Jacob Smith", row(drivers, 1));
		choose(drivers, 1);
		assertEquals("Jacob Smith", text(R.id.txt_Driver));

		ListView vehicles = dialogList(view(R.id.ly_VehicleType), "s");
		assertEquals(2, vehicles.getAdapter().getCount());
		choose(vehicles, 1);
		assertEquals("SUV", text(R.id.txt_VehicleType));
		view(R.id.img_moreoption).performClick();
		assertEquals(View.GONE, view(R.id.option_main).getVisibility());
	}

	@Test
	public void datePickerRefusesThePastAndAnEarlierTimeToday() {
		bookingForm();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A past date is refused with an alert and leaves the date blank.
		pickDate(-1, 0, 0);
		assertEquals("Date must be greater than current date", message(alertAfter(before)));
		assertEquals("", text(R.id.txt_PickupDate));

		Calendar now = Calendar.getInstance();
		// Skipped during the midnight hour, when 00:00 today would not be earlier than the current
		// time.
		if (now.get(Calendar.HOUR_OF_DAY) > 0) {
			before = ShadowAlertDialog.getLatestAlertDialog();
			pickDate(0, 0, 0);
			assertEquals("Please choice a later time.", message(alertAfter(before)));
			assertEquals("", text(R.id.txt_PickupDate));
		}
		pickDate(1, 7, 5);
		assertEquals(day(1) + " 07:05 AM", text(R.id.txt_PickupDate));
		((Spinner) view(R.id.payment_spin)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Credit card", text(R.id.txt_paymentmethod));
	}

	@Test
	public void theFormsChecksAndTheServersRefusals() {
		// The checks run in this order: pickup, drop-off, date, then the server's "Location not
		// found". In airport mode they come in the order airport, airlines, option, and Get Quote
		// and Submit give the same messages.
		bookingForm();
		type(form, R.id.txt_PickUpLocation, "");
		View submit = view(R.id.txt_Submit);
		assertEquals("Please enter Pick-Up Location", clickForAlert(submit));
		type(form, R.id.txt_PickUpLocation, "Unknown Road 1");
		assertEquals("Please enter Drop Off Location", clickForAlert(submit));
		type(form, R.id.edt_DropOffLocation, "Central Station, Lakeside");
		assertEquals("Please enter PickupDate", clickForAlert(submit));
		pickDate(2, 10, 0);
		assertEquals("Location not found: Unknown Road 1", clickForAlert(submit));

		view(R.id.img_noti_push_noti).performClick();
		assertEquals("Please Select  Airport", clickForAlert(view(R.id.txt_GetQuote)));
		choose(dialogList(view(R.id.ly_Airport_val), null), 0);
		assertEquals("Please Select  Airlines", clickForAlert(submit));
		choose(dialogList(view(R.id.ly_AirLine), null), 0);
		assertEquals("Please Select  AirOption", clickForAlert(submit));
	}
}
