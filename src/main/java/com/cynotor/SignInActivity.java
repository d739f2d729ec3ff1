/*
 * Signs a user in with email and password and stores the returned profile locally. Credentials are
 * sent from either the sign-in button in clickEvent, which first rejects a blank or malformed
 * email and a blank password, or the keyboard's Done action on the password field, which only
 * needs a non-empty password. Both post to the login endpoint tagged with Constants.LOGIN_URL_ID.
 * setBackApiResponse then saves the user id to loginDataPref and the name, email, phone and
 * password to common_mypref, and opens TabMainActivity. showAlert's Ok button requests the profile
 * with GET_USER_URL_ID, and the second branch of setBackApiResponse handles that reply the same
 * way.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.PrefUtil;
import com.cynotor.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignInActivity extends GlobalActivity {

	TextView txt_signin, txt_reset_pass, txt_title;
	EditText edt_email, edt_pass;
	CustomDialog customDialog;
	Util util;
	/**
	 * Holds the last email taken by the sign-in button; the password stays a local variable.
	 */
	String email;
	Typeface fontMyriadBold = null;
	Typeface fontMyriadApple = null;
	/**
	 * loginDataPref holds the user id and the login flag. common_mypref is an application-level
	 * store that SplashScreenActivity also writes to.
	 */
	SharedPreferences loginDataPref, common_mypref;
	AlertDialog alertDialog;
	/**
	 * Sent as the "userid" parameter of the profile request built in showAlert.
	 */
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sign_in, menu);
		return true;
	}

	public void init() {
		customDialog = new CustomDialog(this);
		util = new Util(this);
		loginDataPref = getSharedPreferences(Constants.LOGIN_DATA_PREF,
				Context.MODE_PRIVATE);

		common_mypref = getApplicationContext().getSharedPreferences(
				"common_mypref", Context.MODE_PRIVATE);
		edt_email = findViewById(R.id.edt_email);
		edt_pass = findViewById(R.id.edt_pass);
		txt_title = findViewById(R.id.txt_title);
		txt_signin = findViewById(R.id.txt_signin);
		txt_reset_pass = findViewById(R.id.txt_reset_pass);
		if (PrefUtil.getlogin_id(loginDataPref)) {
			// prefill the email of the last logged in account
			edt_email.setText(PrefUtil.getemail(loginDataPref));
		}

		// set font
		setFontType();

		// Lets the keyboard's Done key submit the form. Unlike the button, this path skips the
		// email checks, so an empty or malformed email is still posted.
		edt_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (edt_pass.getText().length() > 0) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						nameValuePairs.add(new BasicNameValuePair("email",
								edt_email.getText().toString().trim()));
						nameValuePairs.add(new BasicNameValuePair("password",
								edt_pass.getText().toString().trim()));
						util.hideKeyboard(edt_email);
						HttpHelper httpHelper = new HttpHelper(
								SignInActivity.this, "Loading..",
								nameValuePairs, Constants.LOGIN_URL_ID);
						httpHelper
								.execute(new String[] {
										"POSTPAIR",
										"https://www.cabservice.example/API_ODBC/login.php" });
					}
					// Returning true marks Done as handled even when the password is empty and
					// nothing is sent, so the default Done handling is skipped. Any other action
					// returns false.
					return true;
				}
				return false;
			}
		});

	}

	public void setFontType() {

		fontMyriadBold = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Bold.otf");
		fontMyriadApple = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Regular.otf");
		txt_title.setTypeface(fontMyriadBold);
		txt_signin.setTypeface(fontMyriadApple);
		txt_reset_pass.setTypeface(fontMyriadApple);
		edt_email.setTypeface(fontMyriadApple);
		edt_pass.setTypeface(fontMyriadApple);

	}

	public void clickEvent(View v) {
		util.ButtonClickEffect(v);
		switch (v.getId()) {
		// The back arrow opens account creation and finishes this screen, so sign-in does not stay
		// underneath it.
		case R.id.lin_lay_img_back:
			Intent i = new Intent(this, CreateAccountActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.txt_signin:
			email = edt_email.getText().toString().trim();
			String password = edt_pass.getText().toString().trim();
			// trim() returns a string, so a field of only spaces becomes "" and stops here before
			// the format check.
			if (email != null && email.length() < 1) {
				customDialog.showAlert("", "Email should not be blank");
				edt_email.requestFocus();
			} else if (!util.isValidEmail(email)) {
				customDialog.showAlert("", "Email format not valid");
			} else if (password != null && password.length() < 1) {
				customDialog.showAlert("", "Password should not be blank");
				edt_pass.requestFocus();
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs
						.add(new BasicNameValuePair("password", password));
				util.hideKeyboard(edt_email);
				HttpHelper httpHelper = new HttpHelper(SignInActivity.this,
						"Loading..", nameValuePairs, Constants.LOGIN_URL_ID);
				httpHelper
						.execute(new String[] {
								"POSTPAIR",
								"https://www.cabservice.example/API_ODBC/login.php" });
			}
			break;
		// The reset screen opens on top without finishing this one, so closing it returns here.
		case R.id.txt_reset_pass:

			Intent intent = new Intent(SignInActivity.this,
					ResetPassActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			// A lack of connectivity comes back as this resource text instead of JSON.
			if (result
					.equals(getResources().getString(R.string.internet_not_available))) {
				customDialog.showAlert(result);
			} else {
				if (APIID == Constants.LOGIN_URL_ID) {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// On success, "result" is an object holding "userid", "message" and
						// "userinfo"; a missing key throws into the catch below.
						int userId = jObj.getJSONObject("result").getInt(
								"userid");
						jObj.getJSONObject("result").getString("message");
						JSONObject json_user = jObj.getJSONObject("result")
								.getJSONObject("userinfo");
						// log the user details without the password
						JSONObject logged_user = new JSONObject(
								json_user.toString());
						// The remove works on a copy parsed from json_user's text, so json_user
						// still holds the password that is stored further down.
						logged_user.remove("password");
						Log.v("user_detail", "user_detail " + logged_user);

						// SplashScreenActivity reads this id on its next start: a non-zero id
						// sends it to TabMainActivity instead of account creation.
						PrefUtil.setUserId(loginDataPref, userId);

						PrefUtil.setname(common_mypref,
								json_user.getString("name"));
						PrefUtil.setemail(common_mypref,
								json_user.getString("email"));
						PrefUtil.setphone(common_mypref,
								json_user.getString("phone"));
						PrefUtil.setpassword(common_mypref,
								json_user.getString("password"));

						Intent i = new Intent(SignInActivity.this,
								TabMainActivity.class);
						startActivity(i);
						// Finishing stops Back from returning to the sign-in form once the user is
						// logged in.
						finish();
					} else if (status.equalsIgnoreCase("fail")) {
						// A "fail" status carries a plain message string in "result". Any other
						// status shows the raw reply.
						String message = jObj.getString("result");
						customDialog.showAlert("", message);

					} else {
						customDialog.showAlert(result);
					}
				} else if (APIID == Constants.GET_USER_URL_ID) {
					// The profile reply keeps its fields directly in "result" and uses
					// "full_name", whereas the login reply's userinfo uses "name".
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						PrefUtil.setname(common_mypref,
								jObj.getJSONObject("result").getString(
										"full_name"));
						PrefUtil.setemail(common_mypref,
								jObj.getJSONObject("result").getString("email"));
						PrefUtil.setphone(common_mypref,
								jObj.getJSONObject("result").getString("phone"));
						PrefUtil.setpassword(
								common_mypref,
								jObj.getJSONObject("result").getString(
										"password"));

						Intent i = new Intent(SignInActivity.this,
								TabMainActivity.class);
						startActivity(i);
						finish();
					} else if (status.equalsIgnoreCase("fail")) {
						String message = jObj.getString("result");
						customDialog.showAlert("", message);

					} else {
						customDialog.showAlert(result);
					}
				}
			}
		} catch (Exception e) {
			// A parse error or a missing key shows the raw reply text.
			e.printStackTrace();
			customDialog.showAlert(result);
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	/**
	 * Shows a message whose Ok button dismisses it and then posts user_id to the profile endpoint
	 * tagged with GET_USER_URL_ID.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("userid", user_id
						+ ""));

				HttpHelper httpHelper = new HttpHelper(SignInActivity.this,
						"Loading..", nameValuePairs, Constants.GET_USER_URL_ID);
				httpHelper
						.execute(new String[] {
								"POSTPAIR",
								"https://www.cabservice.example/API_ODBC/getuser.php" });

			}
		});

		// show() builds the dialog's views, so the message TextView can only be found and centred
		// after this call.
		alertDialog = builder.show();

		TextView msg = alertDialog.findViewById(android.R.id.message);
		msg.setGravity(Gravity.CENTER);
	}
}
