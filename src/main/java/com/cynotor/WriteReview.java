/*
 * Shows the details of a past ride, lets the rider pick a 1-to-5 star rating and a comment, and
 * posts them to the review endpoint through HttpHelper. The ride details arrive as intent extras,
 * and init reads them into the text fields and into driver_no and vehicle_type_no. The answer
 * comes back in setBackApiResponse, which matches it by Write_Review_URL_ID. Dialogs and the
 * request all use the history tab's stack activity as their context. Success shows the server's
 * message, and its Ok pops this screen off that stack.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Review of a past ride, opened from the history list: a 1-to-5 star rating of the driver and a
 * comment, posted to the review API.
 */
public class WriteReview extends GlobalActivityGroup {

	/**
	 * Set in init to the newest instance, so it refers to whichever review screen was created
	 * last.
	 */
	public static WriteReview writeReview;
	TextView txt_ConfirmationNo, txt_DriverNo, txt_VehicleNo, txt_TripDate;
	EditText edt_Comment;
	ImageView[] stars;
	/**
	 * 0 means no star is chosen yet; submit refuses to post while it stays 0.
	 */
	int rating = 0;
	String driver_no, vehicle_type_no;
	CustomDialog customDialog;
	SharedPreferences common_mypref;
	Util util;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writtingreview);
		init();
	}

	public void init() {
		writeReview = this;
		util = new Util(writeReview);
		// The history tab's stack activity is the dialog context, the same one the review alert
		// and the HttpHelper request use.
		customDialog = new CustomDialog(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
		common_mypref = getApplicationContext().getSharedPreferences("common_mypref", Context.MODE_PRIVATE);

		txt_ConfirmationNo = findViewById(R.id.txt_ConfirmationNo);
		txt_DriverNo = findViewById(R.id.txt_DriverNo);
		txt_VehicleNo = findViewById(R.id.txt_VehicleNo);
		txt_TripDate = findViewById(R.id.txt_TripDate);
		edt_Comment = findViewById(R.id.edt_Comment);
		stars = new ImageView[] { findViewById(R.id.img_rat1), findViewById(R.id.img_rat2),
				findViewById(R.id.img_rat3), findViewById(R.id.img_rat4),
				findViewById(R.id.img_rat5) };

		// The extras are read without a null check, so whatever opens this screen must supply
		// them. The "driver" extra is only displayed, while "driver_no" is what gets posted.
		Bundle extras = getIntent().getExtras();
		txt_ConfirmationNo.setText(extras.getString("confirmation_no"));
		txt_DriverNo.setText(extras.getString("driver"));
		txt_VehicleNo.setText(extras.getString("vehicle_type_no"));
		txt_TripDate.setText(extras.getString("date"));
		driver_no = extras.getString("driver_no");
		vehicle_type_no = extras.getString("vehicle_type_no");
	}

	// lights the stars up to the one tapped
	public void setRating(int value) {
		rating = value;
		// For example, setRating(3) shows the selected star on indexes 0 to 2 and the unselected
		// star on 3 and 4.
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(i < value ? R.drawable.ratingstar : R.drawable.ratingstar_unsel);
		}
	}

	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.lin_lay_img_back:
			ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB.pop();
			break;
		case R.id.img_rat1:
			setRating(1);
			break;
		case R.id.img_rat2:
			setRating(2);
			break;
		case R.id.img_rat3:
			setRating(3);
			break;
		case R.id.img_rat4:
			setRating(4);
			break;
		case R.id.img_rat5:
			setRating(5);
			break;
		case R.id.txt_SubmitReview:
			Util.ButtonClickEffect(v);
			// The rating is checked before connectivity, so an unrated review never starts a
			// request.
			if (rating == 0) {
				customDialog.showAlert("", "Please rate your driver");
			} else if (util.checkInternetConnection()) {
				// The initial capacity of 6 matches the six pairs added below.
				List<NameValuePair> value = new ArrayList<NameValuePair>(6);
				value.add(new BasicNameValuePair("confirmation_no", txt_ConfirmationNo.getText().toString()));
				// String concatenation turns a missing extra into the text "null" rather than
				// throwing.
				value.add(new BasicNameValuePair("driver_no", "" + driver_no));
				value.add(new BasicNameValuePair("vehicle_type_no", "" + vehicle_type_no));
				value.add(new BasicNameValuePair("email", PrefUtil.getemail(common_mypref)));
				value.add(new BasicNameValuePair("rating", "" + rating));
				value.add(new BasicNameValuePair("comment", edt_Comment.getText().toString().trim()));
				// The ID given here comes back to setBackApiResponse with the result, so that
				// method can tell this call's answer from others.
				HttpHelper task = new HttpHelper(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, "Loading..", value,
						Constants.Write_Review_URL_ID);
				task.execute("POSTPAIR", Constants.Write_Review_URL);
			} else {
				customDialog.showAlert("Internet connection is not available.");
			}
			break;
		}
	}

	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			// The no-internet text is compared before any JSON parsing, because it is not JSON.
			if (result.equals(getResources().getString(R.string.internet_not_available))) {
				customDialog.showAlert("", result);
			} else if (APIID == Constants.Write_Review_URL_ID) {
				JSONObject jObj = new JSONObject(result);
				String status = jObj.getString("status");
				// Only "success" and "fail" are recognised, ignoring case; any other status shows
				// the whole raw response. A parse error or a missing key ends in the catch, which
				// only prints the trace, so the rider sees no alert.
				if (status.equalsIgnoreCase("success")) {
					showAlert_review(jObj.getString("result"));
				} else if (status.equalsIgnoreCase("fail")) {
					customDialog.showAlert("", jObj.getString("result"));
				} else {
					customDialog.showAlert(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the server's message; Ok goes back to the ride list
	public void showAlert_review(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
		builder.setMessage(msg);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB.pop();
			}
		});
		alertDialog = builder.show();
		// The message view is looked up after show(), once the dialog's views exist, so that its
		// text can be centred.
		TextView messageText = alertDialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}
}
