package com.cynotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cynotor.host.ShadowDeviceGeocoder;
import com.cynotor.util.Constants;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Runs the app's screens in Robolectric against the API stand-in started by the build. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static int serial = 0;

	/** Lets requests still in flight finish inside this test, so none lands in the next one. */
	@org.junit.After
	public void settle() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** An email no earlier run of the stand-in has seen. */
	static String newEmail() {
		return "rider" + System.currentTimeMillis() + "x" + (serial++) + "@example.com";
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences common() {
		return app().getSharedPreferences("common_mypref", Context.MODE_PRIVATE);
	}

	static SharedPreferences login() {
		return app().getSharedPreferences(Constants.LOGIN_DATA_PREF, Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, while requests to the stand-in finish. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for an alert shown after the given one, and returns it. */
	static AlertDialog alertAfter(AlertDialog before) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Clicks a view and returns the alert that it brings up. */
	static String clickForAlert(View view) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		AlertDialog shown = alertAfter(before);
		String text = message(shown);
		shown.dismiss();
		return text;
	}

	static ShadowLocationManager device(boolean gps) {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		shadow.setLocationEnabled(true);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return shadow;
	}

	/** Starts the splash screen on a device at the given address; returns the screen it opens. */
	static Intent launch(String address) {
		ShadowDeviceGeocoder.addressLine = address;
		ShadowLocationManager gps = device(true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.88);
		here.setLongitude(-87.63);
		here.setTime(System.currentTimeMillis());
		gps.simulateLocation(here);
		return nextScreen(splash);
	}

	static Intent nextScreen(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Registers an account through the Create Account screen; returns the screen after the success alert. */
	static CreateAccountActivity register(String name, String email, String password, String phone) {
		CreateAccountActivity screen = open(CreateAccountActivity.class);
		type(screen, R.id.edt_name, name);
		type(screen, R.id.edt_email, email);
		type(screen, R.id.edt_pass, password);
		type(screen, R.id.edt_mobile, phone);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.txt_create_account).performClick();
		assertTrue(message(alertAfter(before)).contains("account has been created"));
		return screen;
	}

	/** Opens the main tabs and shows the tab at the given index. */
	static TabMainActivity tabMain(int tab) {
		TabMainActivity main = open(TabMainActivity.class);
		TabMainActivity.tabs.setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** A rider who has tapped their way to a screen has the device in touch mode. */
	static void touchMode() {
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/** Presses the Back key on the window of the given screen. */
	static void pressBack(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The child activity that an activity group holds under the given id. */
	static Activity child(android.app.ActivityGroup group, String id) {
		return group.getLocalActivityManager().getActivity(id);
	}

	/** Asks the API stand-in directly, to see what it stored. */
	static org.json.JSONObject api(String file, String form) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
				"https://www.cabbooking.example/API_ODBC/" + file).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes("UTF-8"));
		return new org.json.JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
	}
}
