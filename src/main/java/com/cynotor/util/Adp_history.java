/*
 * Binds booking-history JSON objects to history_item rows, showing confirmation number, first
 * name, phone, estimated price to two decimals and the date part of the pickup time. Each row has
 * three click targets. Review and view build an Intent from that row's fields and push it onto
 * ActivityStackHistoryTab's stack, while cancel records the position and asks for confirmation
 * through showAlert. On Yes, showAlert posts the confirmation number to the cancel-booking URL via
 * HttpHelper when a connection is reported. The review link appears only once the pickup time,
 * shifted by a minute offset from jObj, is no longer in the future.
 */
package com.cynotor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynotor.ActivityStackHistoryTab;
import com.cynotor.HistoryActivityview;
import com.cynotor.R;
import com.cynotor.WriteReview;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adp_history extends BaseAdapter {
	/**
	 * jObj must hold "time_diffrence" as an integer string, because getView reads it for every
	 * row. Util and CustomDialog share the passed activity as their context.
	 */
	public Adp_history(ActivityStackHistoryTab activityStackHistoryTab,
			JSONArray contacts, SharedPreferences common_mypref,
			JSONObject jObj) {
		this.context = activityStackHistoryTab;
		this.contactList = contacts;
		this.common_mypref = common_mypref;
		util = new Util(context);
		this.jObj = jObj;
		customDialog = new CustomDialog(context);
	}

	TextView con_no;
	Context context;
	JSONObject jObj;
	JSONArray contactList;
	Util util;
	SharedPreferences common_mypref;
	CustomDialog customDialog;
	private int lastPosition = -1;
	/**
	 * Keeps the dialog last opened by showAlert, so its message view can be reached after show().
	 */
	AlertDialog alertDialog;

	@Override
	public int getCount() {

		if (contactList != null) {
			return contactList.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View vi = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so convertView is never recycled and all listeners below
		// are attached afresh.
		vi = inflater.inflate(R.layout.history_item, viewGroup, false);
		// Declared final so the cancel listener can read the confirmation number this row
		// displays.
		final TextView con_no = vi.findViewById(R.id.txt_ConfirmationNo);
		TextView name = vi.findViewById(R.id.txt_Fname);
		TextView phone = vi.findViewById(R.id.cell_phone);
		final TextView Estimatedprice_value_main = vi
				.findViewById(R.id.txt_Estimatedprice_value_main);
		TextView txt_date = vi.findViewById(R.id.txt_date);
		final TextView review_txt = vi.findViewById(R.id.Review_rate);
		// The listener captures position and reads the row's JSON only when tapped, so it sees the
		// array as it is at click time.
		review_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, WriteReview.class);
				try {
					i.putExtra("date", contactList.getJSONObject(position)
							.getString("pickup_date_time"));
					i.putExtra("confirmation_no", contactList
							.getJSONObject(position).getString(
									"confirmation_no"));
					i.putExtra("driver_no",
							contactList.getJSONObject(position).getString(
									"driver_no"));
					i.putExtra("driver",
							contactList.getJSONObject(position).getString(
									"driver"));
					i.putExtra("vehicle_type_no", contactList.getJSONObject(position).getString(
									"vehicle_type_no"));
					// The intent is pushed onto the history tab's own activity stack under this
					// name instead of being started directly.
					ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB.push(
							"WritereviewActivity", i);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		try {
			String common = contactList.getJSONObject(position).getString(
					"pickup_date_time");
			// For a value like "<date> 10:30 AM", date[0] is everything before the first space and
			// becomes the row's date label.
			String date[] = common.split(" ");
			// A missing "time_diffrence" key jumps to the outer catch, so the confirmation number,
			// price, name, phone and date are then all left unset.
			int time = Integer.parseInt(jObj.getString("time_diffrence"));
			try {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm a");

				// A parse failure goes to the inner catch; the review link keeps its layout
				// visibility while the rest of the row still fills.
				Date date1 = format.parse(common);
				Calendar cal = Calendar.getInstance();
								cal.setTime(date1);
								// shift the pickup time by the server's time difference in minutes
								cal.add(Calendar.MINUTE, time);
								// With time = 90, a pickup parsed as 10:00 is compared as 11:30; a
								// negative offset moves it earlier.
								Log.v("date_api", "dateapi" + cal.getTime());
								
								// a review can only be written once the pickup time has passed
								if (cal.getTime().after(new Date()))
								{
								   
									review_txt.setVisibility(View.INVISIBLE);
								}else if(cal.getTime().before(new Date())){
									review_txt.setVisibility(View.VISIBLE);
								}else if (cal.getTime().equals(new Date()))
								{
									review_txt.setVisibility(View.VISIBLE);
								}
					} catch (Exception e) {
						e.printStackTrace();
					}
		
			con_no.setText(contactList.getJSONObject(position).getString(
					"confirmation_no"));
			// The pattern always prints two decimals, so "12.5" shows as "12.50" and "7" as
			// "7.00".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String value_price = decimalFormat.format(Double
					.parseDouble(contactList.getJSONObject(position).getString(
							"estimated_price")));
			Estimatedprice_value_main.setText(value_price);
			name.setText(contactList.getJSONObject(position).getString("fname"));
			phone.setText(contactList.getJSONObject(position).getString("phone"));
			txt_date.setText(date[0]);
			Log.v("Adapter", (contactList + ""));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		TextView txt_view = vi.findViewById(R.id.txt_View);
		TextView txt_cancel = vi.findViewById(R.id.txt_cancel);

		
		// Copies each booking field into the intent one by one; the first missing key throws, so
		// nothing is pushed and the detail screen does not open.
		txt_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(context, HistoryActivityview.class);
					i.putExtra("date", contactList.getJSONObject(position)
							.getString("pickup_date_time"));

					i.putExtra("city", contactList.getJSONObject(position)
							.getString("pick_city"));
					i.putExtra("desti_city",
							contactList.getJSONObject(position).getString(
									"desti_city"));
					i.putExtra("vehicle_type",
							contactList.getJSONObject(position).getString(
									"vehicle_type"));
					i.putExtra("driver",
							contactList.getJSONObject(position).getString(
									"driver"));
					i.putExtra("confirmation_no",
							contactList.getJSONObject(position).getString(
									"confirmation_no"));
					i.putExtra("estimated_price",
							contactList.getJSONObject(position).getString(
									"estimated_price"));
					i.putExtra("pickup_comment",
							contactList.getJSONObject(position).getString(
									"pickup_comment"));
					i.putExtra("airport_name",
							contactList.getJSONObject(position).getString(
									"airport_name"));
					i.putExtra("airport_airline", contactList
							.getJSONObject(position).getString("airport_airline"));
					i.putExtra("airport_flight",
							contactList.getJSONObject(position).getString(
									"airport_flight"));
					i.putExtra("airport_terminal", contactList
							.getJSONObject(position).getString("airport_terminal"));
					i.putExtra("no_pass",
							contactList.getJSONObject(position).getString(
									"no_pass"));
					i.putExtra("luggage",
							contactList.getJSONObject(position).getString(
									"luggage"));
					i.putExtra("phone",
							contactList.getJSONObject(position).getString(
									"phone"));
					i.putExtra("fname",
							contactList.getJSONObject(position).getString(
									"fname"));
					i.putExtra("lname",
							contactList.getJSONObject(position).getString(
									"lname"));
					i.putExtra("driver_no",
							contactList.getJSONObject(position).getString(
									"driver_no"));
					i.putExtra("vehicle_type_no", contactList.getJSONObject(position).getString(
									"vehicle_type_no"));
									
					// Pushed under the name "HistoryActivity" on the tab's stack, mirroring how
					// the review screen is opened.
					ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB.push(

					"HistoryActivity", i);

					Log.v("data", contactList.getJSONObject(position).getString(
							"pickup_date_time")
							+ "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tapped index goes into the static Constants.position, and each cancel tap
				// overwrites it.
				Constants.position = position;
				Log.v("position", "position " + Constants.position + "");
				// The confirmation number comes from the row's displayed text rather than from the
				// JSON.
				showAlert(con_no.getText().toString());

			}
		});

		return vi;
	}

	/**
	 * The string argument is the booking's confirmation number. It is sent only if the user taps
	 * Yes, and No just closes the dialog.
	 */
	public void showAlert(final String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.cancel_msg);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Without a connection no request is built, and the user sees a message instead.
				if (util.checkInternetConnection()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);

					nameValuePairs
							.add(new BasicNameValuePair("conf_no", string + ""));

					// The helper runs against the history tab activity with a "Loading.." label,
					// and the cancel-booking id is passed along with the single conf_no pair.
					HttpHelper httpHelper = new HttpHelper(
							ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB,
							"Loading..", nameValuePairs,
							Constants.cancelbooking_URL_ID);
					httpHelper.execute("POSTPAIR",
							Constants.cancelbooking_data_URL);
				} else {
					customDialog.showAlert("Internet connection is not available.");
				}

			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		// The message view is looked up only after show(), once the dialog's content exists, and
		// then centred.
		alertDialog = builder.show();
		TextView messageText = alertDialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

}
