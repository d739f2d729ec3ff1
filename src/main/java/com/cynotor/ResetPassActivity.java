/*
 * Lets a user request a password reset by email. clickEvent rejects a blank or malformed address,
 * then posts it as a single "email" pair through HttpHelper tagged with
 * Constants.FORGOT_PASS_URL_ID. setBackApiResponse handles a reply with that ID by showing the
 * server's "result" text in a dialog, whatever the status. init, run from onCreate, must come
 * first, because it creates the dialog, util and view fields that both of these use.
 */
package com.cynotor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ResetPassActivity extends GlobalActivity {

	TextView txt_instruction, txt_reset_pass, txt_title;
	EditText edt_email;
	Util util;
	CustomDialog customDialog;

	/**
	 * Both are loaded from assets in setFontType: the bold face goes on the title and the regular
	 * face on the other three views.
	 */
	Typeface fontMyriadBold = null;
	Typeface fontMyriadApple = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reset_pass, menu);
		return true;
	}

	public void init() {
		customDialog = new CustomDialog(this);
		util = new Util(this);
		txt_title = findViewById(R.id.txt_title);
		txt_reset_pass = findViewById(R.id.txt_reset_pass);
		txt_instruction = findViewById(R.id.txt_instruction);
		edt_email = findViewById(R.id.edt_email);

		// set font
		setFontType();

	}

	public void setFontType() {

		fontMyriadBold = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Bold.otf");
		fontMyriadApple = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Regular.otf");
		txt_title.setTypeface(fontMyriadBold);
		txt_reset_pass.setTypeface(fontMyriadApple);
		edt_email.setTypeface(fontMyriadApple);
		txt_instruction.setTypeface(fontMyriadApple);

	}

	public void clickEvent(View v) {
		util.ButtonClickEffect(v);
		switch (v.getId()) {
		case R.id.lin_lay_img_close:
			finish();
			break;
		case R.id.txt_reset_pass:
			String email = edt_email.getText().toString().trim();
			// trim() returns a string, so the blank check rests on the length alone. For example,
			// input of only spaces trims to "" and is rejected here, before format validation.
			if (email != null && email.length() < 1) {
				customDialog.showAlert("", "Email should not be blank");
				edt_email.requestFocus();
			} else if (!util.isValidEmail(email)) {
				customDialog.showAlert("", "Email format not valid");
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("email", email));
				util.hideKeyboard(edt_email);
				HttpHelper httpHelper = new HttpHelper(this, "Loading..",
						nameValuePairs, Constants.FORGOT_PASS_URL_ID);
				httpHelper
						.execute(new String[] {
								"POSTPAIR",
								"https://www.cabservice.example/API_ODBC/forgot.php" });
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setBackApiResponse(String result, int APIID) {

		try {
			// A lack of connectivity arrives as this string resource's text rather than as JSON,
			// so it is checked before parsing.
			if (result
					.equals(getResources().getString(R.string.internet_not_available))) {
				customDialog.showAlert("", result);
			} else {
				// Replies tagged with any other API ID are ignored.
				if (APIID == Constants.FORGOT_PASS_URL_ID) {
					JSONObject jObj = new JSONObject(result);
					if (jObj.getString("status").equalsIgnoreCase("success")) {
						String message = jObj.getString("result");
						customDialog.showAlert("", message);

					} else {

						String message = jObj.getString("result");
						customDialog.showAlert("", message);
					}
				}
			}
		} catch (Exception e) {
			// A parse failure, such as a reply that is not JSON or lacks "status" or "result",
			// ends here, and the raw reply text is shown instead.
			e.printStackTrace();
			customDialog.showAlert(result);
		}

	}
}
