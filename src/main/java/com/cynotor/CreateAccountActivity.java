/*
 * Shows a sign-up form whose footer sentence holds two tappable links. Each link slides in a panel
 * with a web view and fetches the terms or privacy HTML into it. Create Account checks the four
 * fields in a fixed order and posts them. Each HttpHelper is built with an ID constant, and
 * setBackApiResponse branches on that same ID. The reply either saves the new account into two
 * preference files and then opens TabMainActivity, or renders the fetched HTML. The back control
 * reverses the panel swap.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class CreateAccountActivity extends GlobalActivity {

	TextView txt_title, txt_instruction, txt_create_account;
	EditText edt_name, edt_email, edt_mobile, edt_pass;
	/**
	 * Looked up only when a link is tapped, before its request starts, so it is set by the time a
	 * terms or privacy reply arrives.
	 */
	WebView Terms_webview;

	/**
	 * common_mypref receives name, phone, email and password after sign-up; loginDataPref receives
	 * the email and the user id the server returns.
	 */
	SharedPreferences common_mypref, loginDataPref;
	/**
	 * Reloaded from resources each time the panel opens or closes, not kept from init.
	 */
	Animation slide_down, slide_up;
	/**
	 * hide_main is the form, term_policy the document panel and lin_lay_img_back its back control;
	 * opening and closing the panel swap the visibility of form and panel.
	 */
	LinearLayout hide_main, lin_lay_img_back, term_policy;
	Typeface fontMyriadBold = null, fontMyriadApple = null;
	TextView txt_signin;
	CustomDialog customDialog;
	Util util;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		// init must run before link_to, which styles txt_instruction, a view that init looks up.
		init();
		link_to();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.create_account, menu);
		return true;
	}

	/**
	 * Builds the consent sentence with two ClickableSpans that follow the same steps and differ
	 * only in title, API ID constant and endpoint.
	 */
	public void link_to() {
		SpannableString SpanString = new SpannableString(
				"By tapping Create Account above you are agreeing to the Terms of Use and  Privacy Policy");

		ClickableSpan termsAndCondition = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				txt_title.setText("Terms of Use");
				// The slide-up animation starts at once, while the visibility swap below is posted
				// 300 ms later on a Handler bound to the main thread, where onClick runs.
				slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_up);
				term_policy.startAnimation(slide_up);

				Handler hn = new Handler();
				hn.postDelayed(new Runnable() {

					@Override
					public void run() {
						term_policy.setVisibility(View.VISIBLE);
						hide_main.setVisibility(View.GONE);
						lin_lay_img_back.setVisibility(View.VISIBLE);
					}
				}, 300);

				Terms_webview = findViewById(R.id.Terms_webview);
				// Clears any document loaded before, so the other text does not show while this
				// one loads.
				Terms_webview.clearView();
				// The terms ID constant is what setBackApiResponse matches to render this reply;
				// the GET sends no parameters.
				HttpHelper httpHelper = new HttpHelper(CreateAccountActivity.this,
						"Loading..", null, Constants.terms_data_URL_ID);
				String API_URL = "https://www.cabbooking.example/API_ODBC/terms_condition.php";
				httpHelper.execute(new String[] { "GET", API_URL });
			}
		};

		ClickableSpan privacy = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				// Same sequence as the terms link, with the privacy ID and endpoint.
				txt_title.setText("Privacy Policy");
				slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_up);
				term_policy.startAnimation(slide_up);
				Handler hn = new Handler();
				hn.postDelayed(new Runnable() {

					@Override
					public void run() {
						term_policy.setVisibility(View.VISIBLE);
						hide_main.setVisibility(View.GONE);
						lin_lay_img_back.setVisibility(View.VISIBLE);
					}
				}, 300);
				Terms_webview = findViewById(R.id.Terms_webview);
				Terms_webview.clearView();
				HttpHelper httpHelper = new HttpHelper(CreateAccountActivity.this,
						"Loading..", null, Constants.privacy_data_URL_ID);
				String API_URL = "https://www.cabbooking.example/API_ODBC/privacy.php";
				httpHelper.execute(new String[] { "GET", API_URL });
			}
		};

		// Character ranges of "Terms of Use" and "Privacy Policy" in the text above
		SpanString.setSpan(termsAndCondition, 56, 56 + 13, 0);
		// Offsets count from index 0 of the sentence, and 'Privacy Policy' ends at 88, the
		// sentence's full length, so any wording change needs new offsets or setSpan throws
		// IndexOutOfBoundsException.
		SpanString.setSpan(privacy, 74, 74 + 14, 0);
		// Color and underline spans reuse the same ranges so the clickable words look like links.
		SpanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkred_gray)), 56,
				56 + 13, 0);
		SpanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkred_gray)), 74,
				74 + 14, 0);
		SpanString.setSpan(new UnderlineSpan(), 56, 56 + 13, 0);
		SpanString.setSpan(new UnderlineSpan(), 74, 74 + 14, 0);

		// LinkMovementMethod is what passes taps to the ClickableSpans; without it the spans are
		// drawn but do not respond.
		txt_instruction.setMovementMethod(LinkMovementMethod.getInstance());
		txt_instruction.setText(SpanString, TextView.BufferType.SPANNABLE);
		txt_instruction.setSelected(true);
	}

	/**
	 * Looks up the views and both preference files that every later method reads.
	 */
	public void init() {
		customDialog = new CustomDialog(CreateAccountActivity.this);
		util = new Util(this);
		loginDataPref = getSharedPreferences(Constants.LOGIN_DATA_PREF,
				MODE_PRIVATE);
		// The same 'common_mypref' file is read by HistoryActivity for the user's email.
		common_mypref = getApplicationContext().getSharedPreferences(
				"common_mypref", MODE_PRIVATE);

		term_policy = findViewById(R.id.term_policy);
		hide_main = findViewById(R.id.hide_main);
		lin_lay_img_back = findViewById(R.id.lin_lay_img_back);

		edt_name = findViewById(R.id.edt_name);
		edt_email = findViewById(R.id.edt_email);
		edt_pass = findViewById(R.id.edt_pass);
		edt_mobile = findViewById(R.id.edt_mobile);

		txt_instruction = findViewById(R.id.txt_instruction);
		txt_title = findViewById(R.id.txt_title);
		txt_create_account = findViewById(R.id.txt_create_account);
		txt_signin = findViewById(R.id.txt_signin);
		// Called last because it sets typefaces on the views found above.
		setFontType();
	}

	/**
	 * Loads both fonts from assets; createFromAsset throws if a font file is missing.
	 */
	public void setFontType() {
		fontMyriadBold = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Bold.otf");
		fontMyriadApple = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Regular.otf");
		txt_title.setTypeface(fontMyriadBold);
		txt_signin.setTypeface(fontMyriadApple);
		txt_create_account.setTypeface(fontMyriadApple);
		txt_instruction.setTypeface(fontMyriadApple);
		edt_name.setTypeface(fontMyriadApple);
		edt_pass.setTypeface(fontMyriadApple);
		edt_email.setTypeface(fontMyriadApple);
		edt_mobile.setTypeface(fontMyriadApple);
	}

	/**
	 * Handles taps by view id after a click effect: closing the document panel, submitting the
	 * form, or switching to sign-in.
	 */
	public void clickEvent(View v) {
		Util.ButtonClickEffect(v);
		switch (v.getId()) {
		case R.id.lin_lay_img_back:
			txt_title.setText("Create Account");
			// Any running animation is cleared first so the slide-down starts from the panel's
			// current state.
			term_policy.clearAnimation();
			slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_down);
			term_policy.startAnimation(slide_down);
			// Panel is hidden and form shown 200 ms later, while the back control is hidden at
			// once below.
			Handler hn = new Handler();
			hn.postDelayed(new Runnable() {
				@Override
				public void run() {
					term_policy.setVisibility(View.GONE);
					hide_main.setVisibility(View.VISIBLE);
					term_policy.clearAnimation();
				}
			}, 200);
			lin_lay_img_back.setVisibility(View.GONE);

			break;
		case R.id.txt_create_account:

			// Every field is trimmed, so input made only of spaces counts as blank.
			String name = edt_name.getText().toString().trim();
			String email = edt_email.getText().toString().trim();
			String password = edt_pass.getText().toString().trim();
			String phone_no = edt_mobile.getText().toString().trim();

			// Checks run in order and stop at the first failure: name, blank email, email format,
			// password, blank mobile, mobile length; each blank check moves focus to its field.
			if (name != null && name.length() < 1) {
				customDialog.showAlert("", "Name should not be blank");
				edt_name.requestFocus();
			} else if (email != null && email.length() < 1) {
				customDialog.showAlert("", "Email should not be blank");
				edt_email.requestFocus();
			}
			
			else if(!Util.isValidEmail(email)){
				customDialog.showAlert("", "Email format not valid");
			}
			
			else if (password != null && password.length() < 1) {
				customDialog.showAlert("", "Password should not be blank");
				edt_pass.requestFocus();
			} else if (phone_no != null && phone_no.length() < 1) {
				customDialog.showAlert("", "Mobile should not be blank");
				edt_mobile.requestFocus();
			} else if (phone_no.length() > 10 || phone_no.length() < 10) {
				customDialog.showAlert("", "Mobile Number must be 10 digits");
				edt_mobile.requestFocus();
			} else {
				// The keys fullname, email, password and phone are the field names sent to the
				// server.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("fullname", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("phone", phone_no));
				// Hides the soft keyboard before the loading dialog appears.
				Util.hideKeyboard(edt_email);

				// Sent with 'POSTPAIR' and the endpoint; setBackApiResponse handles the reply
				// under REGISTER_URL_ID.
				HttpHelper httpHelper = new HttpHelper(CreateAccountActivity.this,
						"Loading..", nameValuePairs, Constants.REGISTER_URL_ID);
				String API_URL = "https://www.cabbooking.example/API_ODBC/registration.php";
				httpHelper.execute(new String[] { "POSTPAIR", API_URL });
			}

			break;
		case R.id.txt_signin:
			// finish removes this screen, so pressing back from sign-in does not return here.
			Intent intent = new Intent(CreateAccountActivity.this, SignInActivity.class);
			startActivity(intent);
			finish();

			break;
		}
	}

	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			if (result
					.equals(getResources().getString(
							R.string.internet_not_available))) {
				customDialog.showAlert("", result);
			} else {
				if (APIID == Constants.REGISTER_URL_ID) {
					// Registration response
					JSONObject jObj = new JSONObject(result);
					// Reply must be JSON with a status: success carries result.userid and
					// result.message, fail carries a plain result string, and any other status
					// shows the raw reply.
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						int userId = jObj.getJSONObject("result").getInt(
								"userid");
						String message = jObj.getJSONObject("result").getString(
								"message");

						// Saved values are read again from the form when the reply arrives, not
						// taken from the request that was sent.
						PrefUtil.setname(common_mypref, edt_name.getText()
								.toString().trim());
						PrefUtil.setphone(common_mypref, edt_mobile.getText()
								.toString().trim());
						PrefUtil.setemail(common_mypref, edt_email.getText()
								.toString().trim());
						PrefUtil.setemail(loginDataPref, edt_email.getText()
								.toString().trim());
						PrefUtil.setpassword(common_mypref, edt_pass.getText()
								.toString());
						PrefUtil.setUserId(loginDataPref, userId);
						// Moving to the main tabs waits until the user confirms this message.
						showAlert(message);
					} else if (status.equalsIgnoreCase("fail")) {
						String message = jObj.getString("result");
						customDialog.showAlert("", message);

					} else {
						customDialog.showAlert(result);
					}
				} else if (APIID == Constants.terms_data_URL_ID) {
					if (result.equals(getResources().getString(
							R.string.internet_not_available))) {
						customDialog.showAlert("", result);
					} else {
						JSONObject jObj = new JSONObject(result);
						Log.v("jobject", "" + jObj);
						String status = jObj.getString("status");
						jObj.getString("result");
						Log.v("status", "" + status);
						// Only a success status renders the result string as HTML; any other
						// status leaves the web view empty.
						if (status.equalsIgnoreCase("success")) {
							String content = jObj.getString("result");
							Terms_webview.getSettings().setDefaultTextEncodingName(
									"utf-8");
							// A null base URL is passed, so the content is loaded as UTF-8 HTML
							// with no page address.
							Terms_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

						}
					}
				} else if (APIID == Constants.privacy_data_URL_ID) {
					if (result.equals(getResources().getString(
							R.string.internet_not_available))) {
						customDialog.showAlert("", result);
					} else {
						JSONObject jObj = new JSONObject(result);
						Log.v("jobject", "" + jObj);
						String status = jObj.getString("status");
						jObj.getString("result");
						Log.v("status", "" + status);
						// Same handling as the terms branch, rendering into the same web view.
						if (status.equalsIgnoreCase("success")) {
							String content = jObj.getString("result");
							Terms_webview.getSettings().setDefaultTextEncodingName(
									"utf-8");
							Terms_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error, such as a reply that is not JSON or a missing key, ends here and
			// shows the raw reply text.
			customDialog.showAlert(result);
		}
	}

	/**
	 * Ok opens TabMainActivity and finishes this screen so back does not return to the form.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent mainIntent = new Intent(getApplicationContext(),
						TabMainActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});
		alertDialog = builder.show();
		// The message view exists only after show(), so it is centered on the dialog that show()
		// returns.
		TextView messageText = alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

}
