/*
 * Tests the splash screen: where it sends the user, what it stores from the booking data it loads,
 * and its GPS and bad-reply alerts. launch(address) runs the splash at that simulated position and
 * returns the Intent it starts. The tests that expect the GPS alert call device(false) first.
 */
package com.cynotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cynotor.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {

	@Test
	public void firstRunKeepsAddressLoadsDataAndOpensCreateAccount() {
		Intent next = launch("12 Main Street, Lakeside");

		assertEquals(CreateAccountActivity.class.getName(), next.getComponent().getClassName());
		// trim allows for spaces around the stored address.
		assertEquals("12 Main Street, Lakeside", PrefUtil.getAddress(common()).trim());
		assertTrue(PrefUtil.getAirport(common()).contains("Lakeside International Airport"));
		assertTrue(PrefUtil.getAirport(common()).contains("Blue Sky Air"));
		assertTrue(PrefUtil.getDriver(common()).contains("Carter"));
		assertTrue(PrefUtil.getVehicle(common()).contains("Minivan"));
		assertTrue(PrefUtil.getoption(common()).contains("Arrival"));
	}

	@Test
	public void signedInUserGoesToMainTabs() {
		// A nonzero stored user id is enough for the splash to treat the user as signed in.
		PrefUtil.setUserId(login(), 7);
		Intent next = launch("12 Main Street, Lakeside");
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void gpsOffShowsAlertWhoseOkGoesOnLoading() {
		device(false);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AlertDialog gpsAlert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(gpsAlert).startsWith("Please enable your GPS"));

		gpsAlert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = nextScreen(splash);
		assertEquals(CreateAccountActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PrefUtil.getDriver(common()).contains("Carter"));
		// With GPS off no address is found, so the stored address stays empty while the booking
		// data still loads.
		assertEquals("", PrefUtil.getAddress(common()));
		shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void aReplyThatIsNotTheBookingDataShowsTheInterruptedAlert() {
		device(false);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AlertDialog gpsAlert = ShadowAlertDialog.getLatestAlertDialog();
		// Feeds an HTML error page straight into the reply handler in place of the booking data.
		splash.setBackApiResponse("<html><body>502 Bad Gateway</body></html>", 112);
		assertEquals("Internet connection intrupted", message(alertAfter(gpsAlert)));
	}
}
