/*
 * Acts as the start-up gate. On each resume it reads the saved user id and checks GPS, then either
 * warns the user or connects a location client. A location update is reverse-geocoded in
 * getAddress, which removes further updates, saves the address and calls Api_call; the GPS
 * warning's Ok button calls Api_call directly. setBackApiResponse stores the booking data's
 * airport, driver, vehicle type and option arrays in common_mypref, then opens
 * CreateAccountActivity when user_id is 0 and TabMainActivity otherwise. Failures go to showAlert,
 * whose Ok button makes the same choice without any new data.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.PrefUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends GlobalActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	SharedPreferences loginDataPref, common_mypref;
	CustomDialog customDialog;
	/**
	 * The arrays are parsed from the booking reply and then saved back to preferences as strings.
	 */
	JSONArray Airport_jsonarry, driver_jsonarry, vehicle_jsonarry,
			option_jsonarry, Airlines_jsonarry;

	// global variables
	AlertDialog alertDialog;
	public static SplashScreenActivity splash;

	// Location Services
	private LocationRequest locationRequest;
	private LocationClient locationClient;
	Location mCurrentLocation;
	LatLng currentLatLng;
	boolean statusOfGPS;
	/**
	 * Zero means no saved login. This value picks the next screen in both setBackApiResponse and
	 * showAlert.
	 */
	int user_id = 0;

	/**
	 * Only the layout is set here; setup happens in init, which onResume calls after onCreate and
	 * again on every return to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

	}

	public void init() {
		common_mypref = getApplicationContext().getSharedPreferences(
				"common_mypref", Context.MODE_PRIVATE);
		customDialog = new CustomDialog(this);
		loginDataPref = getSharedPreferences(Constants.LOGIN_DATA_PREF,
				Context.MODE_PRIVATE);
		user_id = PrefUtil.getUserId(loginDataPref);

		Log.v("user_id", "" + user_id);

		// Location Code

		locationClient = new LocationClient(this, this, this);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// If GPS is off, no client is connected, and the flow continues only through the buttons
		// of showAlertGps.
		statusOfGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!statusOfGPS) {
			showAlertGps();
		} else {
			locationClient.connect();
		}

	}

	/**
	 * Sends a GET with no parameters; the reply reaches setBackApiResponse tagged with
	 * BOOKING_data_URL_ID.
	 */
	public void Api_call() {

		// api to get all data
		HttpHelper httpHelper = new HttpHelper(this, "Loading..", null, Constants.BOOKING_data_URL_ID);
		httpHelper
				.execute(new String[] {
						"GET",
						"https://www.cabservice.example/API_ODBC/quick_booking_data.php" });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}

	/**
	 * Internet response come in this
	 */
	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			// The no-connectivity text uses customDialog, whereas every other failure below uses
			// the routing dialog showAlert.
			if (result
					.equals(getResources().getString(R.string.internet_not_available))) {
				customDialog.showAlert("", result);
			} else {

				// getString followed by a fresh parse accepts "result" and each array, whether the
				// server sends them as nested JSON or as JSON-encoded strings.
				JSONObject jObj = new JSONObject(result);
				Log.v("jobject", "" + jObj);
				String status = jObj.getString("status");
				String result_string = jObj.getString("result");
				Log.v("status", "" + status);
				if (status.equalsIgnoreCase("success")) {
					JSONObject json = new JSONObject(result_string);
					Airport_jsonarry = new JSONArray(
							json.getString("airport_details"));
					driver_jsonarry = new JSONArray(json.getString("driver"));
					vehicle_jsonarry = new JSONArray(
							json.getString("vehicle_type"));
					option_jsonarry = new JSONArray(json.getString("option"));

					// save json array strings to pref
					PrefUtil.setAirport(common_mypref,
							Airport_jsonarry.toString());
					PrefUtil.setDriver(common_mypref,
							driver_jsonarry.toString());
					PrefUtil.setVehicle(common_mypref,
							vehicle_jsonarry.toString());
					PrefUtil.setoption(common_mypref,
							option_jsonarry.toString());

					// The id was read from loginDataPref in init, so a user who signed in earlier
					// skips account creation.
					if (user_id == 0) {

						// Move to Create Account
						Intent mainIntent = new Intent(getApplicationContext(),
								CreateAccountActivity.class);
						startActivity(mainIntent);
						finish();
					} else {
						// Move to main tabs if user already logged in
						Intent mainIntent = new Intent(getApplicationContext(),
								TabMainActivity.class);
						startActivity(mainIntent);
						finish();

					}

				} else if (status.equalsIgnoreCase("fail")) {
					// A "fail" status or any other status shows the same dialog as a lost
					// connection.
					showAlert();
				} else {

					showAlert();
				}
			}
		} catch (Exception e) {
			// A parse error or a missing array field also ends in showAlert.
			e.printStackTrace();
			showAlert();
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update is geocoded; getAddress removes the updates, so only the first update
		// normally gets this far.
		LatLng latlng = new LatLng(location.getLatitude(),
				location.getLongitude());
		getAddress(latlng);
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle arg0) {
		Log.v("onConnected", "location service connected");
		LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabledNetWork = service
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean enabledGPS = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Updates are requested only when both the network and GPS providers are on; otherwise the
		// GPS dialog shows again.
		if (enabledNetWork == true && enabledGPS == true) {
			// getLastLocation can return null before any fix, which is why currentLatLng is only
			// set inside the check.
			mCurrentLocation = locationClient.getLastLocation();
			if (mCurrentLocation != null) {
				Log.v("onConnected", "Location: "
						+ mCurrentLocation.getLatitude() + " : "
						+ mCurrentLocation.getLongitude());

				currentLatLng = new LatLng(mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude());
			}
			// request high accuracy updates; each update is resolved in
			// getAddress(latLng)
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(20000); // Update location every 20 seconds
			locationClient.requestLocationUpdates(locationRequest, this);

		} else {
			showAlertGps();
		}

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Alert Dialog box Method
	 */

	public void showAlert() {
		// Ok opens the same screen a successful load would, chosen by user_id, but stores no
		// booking data. No only dismisses the dialog and leaves the splash screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Internet connection intrupted");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (user_id == 0) {
					// Move to Create Account
					Intent mainIntent = new Intent(getApplicationContext(),
							CreateAccountActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					// Move to main tabs if user already logged in
					Intent mainIntent = new Intent(getApplicationContext(),
							TabMainActivity.class);
					startActivity(mainIntent);
					finish();
				}

			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		alertDialog = builder.show();

		TextView msg = alertDialog.findViewById(android.R.id.message);
		msg.setGravity(Gravity.CENTER);
	}

	public void showAlertGps() {
		// Ok skips location and loads booking data straight away. Setting opens the system
		// location settings; on return, onResume runs init, which checks GPS again.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please enable your GPS and Google's location service from Settings.Please restart application or re-enable Google's location service, If you don't get proper data after enabling location service.");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Api_call();

			}
		});

		builder.setNegativeButton("Setting",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						Intent settingsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(settingsIntent, 0);
					}
				});

		alertDialog = builder.show();

		TextView msg = alertDialog.findViewById(android.R.id.message);
		msg.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Every resume builds and connects a fresh LocationClient in init.
		init();
	}

	@Override
	protected void onPause() {
		// onResume connects a new client, so this one stops its updates
		locationClient.disconnect();
		super.onPause();
	}

	/**
	 * Address fetch here from LatLang
	 */

	void getAddress(final LatLng latLng) {
		// currentLatLng is set before geocoding, so it holds the latest fix even when the lookup
		// fails.
		currentLatLng = new LatLng(latLng.latitude, latLng.longitude);
		Log.v("latlang", "latlang" + currentLatLng);
		boolean isAddress = false;
		List<Address> addresses = null;
		try {
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			if (gcd != null) {
				if (latLng != null) {
					// getFromLocation is called twice, once for the null check and again to keep
					// the list. Each call asks for up to 100 results, but only the first is used.
					if (gcd.getFromLocation(latLng.latitude, latLng.longitude,
							100) != null) {

						addresses = gcd.getFromLocation(latLng.latitude,
								latLng.longitude, 100);

						isAddress = true;
					}
				}
			}
		} catch (IOException ex) {
			// An IOException leaves isAddress false. The finally block still runs, so the booking
			// data loads without a saved address.
			ex.printStackTrace();
		}

		finally {
			// The finally block always removes updates and calls Api_call, whether the lookup
			// succeeded, threw an IOException, or found nothing.
			locationClient.removeLocationUpdates(this);
			StringBuilder builder = new StringBuilder();

			if (isAddress && addresses != null && addresses.size() > 0) {
				Address fetchedAddress = addresses.get(0);

				for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
					if (fetchedAddress.getAddressLine(i) != null) {

						if (fetchedAddress.getAddressLine(i).equalsIgnoreCase(
								fetchedAddress.getAddressLine(0))) {

							builder.append(fetchedAddress.getAddressLine(i))
									.append(" ");

						} else {
							builder.append("  ");
							builder.append(fetchedAddress.getAddressLine(i))
									.append(",");
						}
					}
				}
				Log.v("System out", "Location: " + builder.toString());

				//save address
				PrefUtil.setAddress(common_mypref, builder.toString());

			}
			// load booking data
			Api_call();

		}

	}
}
