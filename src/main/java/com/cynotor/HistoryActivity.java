/*
 * Lists the user's ride history in a table, fetched one page at a time with the email stored in
 * common_mypref. Page 1 is requested on creation and on refresh, and Load More advances pageNo to
 * ask for the next page. setBackApiResponse appends later pages to json_ResultArray or replaces it
 * for page 1, then rebuilds every row through Adp_history and bindData. A cancel-booking reply
 * either opens a returned URL or drops the row at Constants.position from the list and redraws it.
 */
package com.cynotor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cynotor.util.Adp_history;
import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.PrefUtil;
import com.cynotor.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends GlobalActivityGroup {

	Adp_history adp_history;
	CustomDialog customDialog;
	TableLayout history_list;
	TextView no_record;

	/**
	 * Holds the latest page and is also the working array that remove filters.
	 */
	JSONArray history_jarray;
	RelativeLayout no_record_ly;
	HttpHelper httpHelper;
	Typeface fontMyriadBold = null, fontMyriadApple = null;
	Util util = null;
	SharedPreferences common_mypref;
	List<NameValuePair> nameValuePairs;
	LinearLayout ly_vehicle, ly_driver;
	/**
	 * Collects every row loaded so far across pages; this is what the table shows.
	 */
	JSONArray json_ResultArray;
	/**
	 * pageNo is the last page requested, limit the page size sent and totalRecords the server's
	 * count of all rows.
	 */
	int pageNo = 1, totalRecords = 0, limit = 10, pg_count = 0;
	/**
	 * Kept from the latest history reply and passed to each adapter, including the one built after
	 * a cancellation.
	 */
	JSONObject jObj = null;
	/**
	 * Static reference to the last created instance, assigned in init.
	 */
	public static HistoryActivity historyActivity;
	ImageView img_Refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		init();
	}
	
	public void init() {
		util = new Util(HistoryActivity.this);
		json_ResultArray = new JSONArray();
		ScrollView ve = findViewById(R.id.layListing);
		ve.setSmoothScrollingEnabled(true);

		fontMyriadApple = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Regular.otf");
		fontMyriadBold = Typeface.createFromAsset(getAssets(),
				"fonts/MyriadHebrew-Bold.otf");
		historyActivity = HistoryActivity.this;
		no_record_ly = findViewById(R.id.no_record_ly);
		no_record_ly.setVisibility(View.GONE);
		ly_vehicle = findViewById(R.id.ly_vehicle);

		history_list = findViewById(R.id.tbl_history);
		no_record = findViewById(R.id.no_record);
		img_Refresh = findViewById(R.id.img_Refresh);
		no_record.setTypeface(fontMyriadBold);
		// Dialogs and requests use the history tab stack's static context rather than this
		// activity.
		customDialog = new CustomDialog(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
		common_mypref = getApplicationContext().getSharedPreferences(
				"common_mypref", MODE_PRIVATE);
		
		// Starting at page 1, here and on refresh, makes the next reply replace the list instead
		// of adding to it.
		pageNo = 1;
		Api_call();
		img_Refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNo = 1;
				Api_call();
			}
		});
	}
	
	public void Api_call() {
		// Request the first/current page of the ride history
		if (util.checkInternetConnection()) {
			nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs.add(new BasicNameValuePair("email", PrefUtil
					.getemail(common_mypref) + ""));

			nameValuePairs
					.add(new BasicNameValuePair("limit", limit + ""));
			nameValuePairs.add(new BasicNameValuePair("pageno", pageNo + ""));

			httpHelper = new HttpHelper(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB,
					"Loading..", nameValuePairs, Constants.HISTORY_TYPE_URL_ID);
			String API_URL = "https://www.cabbooking.example/API_ODBC/history.php";
			httpHelper.execute(new String[] { "POSTPAIR", API_URL });
		} else {
			customDialog.showAlert("Internet connection is not available.");
		}
	}
	public void clickEvent(View v) {
		switch (v.getId()) {

		// pageNo goes up only when online, then that page is requested with the same fields as
		// Api_call.
		case R.id.btnMore:
			if (util.checkInternetConnection()) {
				pageNo = pageNo + 1;
				nameValuePairs = new ArrayList<NameValuePair>(1);

				nameValuePairs.add(new BasicNameValuePair("email", PrefUtil
						.getemail(common_mypref) + ""));

				nameValuePairs.add(new BasicNameValuePair("limit", limit + ""));
				nameValuePairs
						.add(new BasicNameValuePair("pageno", pageNo + ""));
				httpHelper = new HttpHelper(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB,
						"Loading..", nameValuePairs, Constants.HISTORY_TYPE_URL_ID);

				String API_URL = "https://www.cabbooking.example/API_ODBC/history.php";
				httpHelper.execute(new String[] { "POSTPAIR", API_URL });
			} else {
				customDialog
						.showAlert("Internet connection is not available.");
			}
			break;

		default:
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
				if (APIID == Constants.HISTORY_TYPE_URL_ID) {
					jObj = new JSONObject(result);
					Log.v("jobject", "" + jObj);

					String status = jObj.getString("status");
					Log.v("status", "" + status);

					if (status.equalsIgnoreCase("success")) {

						// This count decides below whether more pages exist.
						totalRecords = jObj.getInt("total_records");

						Log.v("totalRecords", "totalRecords " + totalRecords);

						history_jarray = jObj.getJSONArray("result");
						Log.v("history_jarray", "history_jarray "
								+ history_jarray);

						// Append further pages to the rows already loaded
						if (json_ResultArray != null
								&& json_ResultArray.length() > 0
								&& pageNo != 1) {
							for (int j = 0; j < history_jarray.length(); j++) {
								JSONObject jobject = history_jarray
										.getJSONObject(j);
								json_ResultArray.put(jobject);
								pg_count++;
							}
						} else {
							// Page 1, or a list that is still empty, replaces the rows collected
							// so far with this page.
							json_ResultArray = jObj.getJSONArray("result");
						}
						int totallength = json_ResultArray.length();
						Log.v("totallength", "totallength " + totallength);

						Button btnMore = HistoryActivity.this
								.findViewById(R.id.btnMore);

						// With limit 10 and 25 records, pages 1 and 2 leave 10 and then 20 rows,
						// so Load More stays; page 3 brings 25 and hides it.
						if (totallength >= jObj.getInt("total_records")) {
							btnMore.setVisibility(View.GONE);
						} else {
							btnMore.setVisibility(View.VISIBLE);
							btnMore.setText("Load More");
							btnMore.setTypeface(fontMyriadApple);

						}

						// A new adapter over all rows collected so far is built each time, and
						// bindData redraws the whole table, not only the new page.
						adp_history = new Adp_history(
								ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB, json_ResultArray,
								common_mypref, jObj);
						bindData(adp_history);

					} else if (status.equalsIgnoreCase("fail")) {
						// Fail status replaces the table with the server's message in the
						// no-record area.
						String message = jObj.getString("result");
						history_list.setVisibility(View.GONE);
						no_record.setVisibility(View.VISIBLE);
						no_record_ly.setVisibility(View.VISIBLE);
						no_record.setText(message);

					} else {
						customDialog.showAlert(result);
					}
				}

				if (APIID == Constants.cancelbooking_URL_ID) {
					JSONObject resultObj = new JSONObject(result);
					Log.v("jobject", "" + resultObj);
					String status = resultObj.getString("status");
					Log.v("status", "" + status);
					// redirect opens result.url with ACTION_VIEW and leaves the list as it is.
					if (status.equalsIgnoreCase("redirect")) {
						JSONObject jObject = resultObj.getJSONObject("result");
						String url = jObject.getString("url");
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);

					} else if (status.equalsIgnoreCase("success")) {
						customDialog
								.showAlert(resultObj
										.getString("result"));
						history_list.removeAllViews();
						// remove works on the history_jarray field, so the full list is copied
						// into it, filtered, and copied back before redrawing.
						history_jarray = json_ResultArray;
						remove(Constants.position);
						json_ResultArray = history_jarray;

						// Adapter receives jObj from the last history reply, because this reply
						// carries no page data.
						adp_history = new Adp_history(
								ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB,history_jarray,
								common_mypref, jObj);
						bindData(adp_history);

					} else if (status.equalsIgnoreCase("fail")) {
						customDialog
								.showAlert(resultObj
										.getString("result"));
					} else {
						customDialog.showAlert(result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			customDialog.showAlert(result);
		}

	}

	/**
	 * Clears the table, then wraps each adapter view in a TableRow tagged with its index; a null
	 * or empty adapter shows the no-orders text instead.
	 */
	public void bindData(Adp_history adapter) {
		ScrollView scroll_history;

		scroll_history = findViewById(R.id.layListing);
		scroll_history.setVisibility(View.VISIBLE);
		if (adapter != null && adapter.getCount() > 0) {
			int i = 0;
			history_list.setVisibility(View.VISIBLE);
			no_record.setVisibility(View.GONE);
			history_list.removeAllViews();
			try {
				// The loop reads the adp_history field; both callers set it to the same adapter
				// before calling.
				for (i = 0; i < adp_history.getCount(); i++) {
					TableRow tr1 = new TableRow(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
					TableLayout.LayoutParams fieldparams = new TableLayout.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT);
					tr1.setLayoutParams(fieldparams);
					tr1.setTag(i);
					tr1.addView(adapter.getView(i, null, null));
					history_list.addView(tr1);
				}
			} catch (Exception e) {
				// An error while building a row stops the loop and keeps the rows already added.
				e.printStackTrace();
			}
		} else {
			history_list.setVisibility(View.GONE);
			no_record.setVisibility(View.VISIBLE);
			no_record.setText("No orders to display.");
		}
	}

	/**
	 * Copies every element except index position, so length 3 with position 1 keeps 0 and 2; a
	 * position out of range keeps them all, and a null array stays null.
	 */
	public void remove(int position) {
		// Rebuild history_jarray without the entry at the given position
		JSONArray list = new JSONArray();
		Log.v("jarray", "jarray " + history_jarray);
		if (history_jarray != null) {
			int len = history_jarray.length();
			for (int i = 0; i < len; i++) {
				if (position != i) {
					try {
						list.put(history_jarray.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			history_jarray = list;
		}

	}
}
