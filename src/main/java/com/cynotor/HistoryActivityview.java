/*
 * Shows the details of one past booking and lets the user cancel it. init binds the views and then
 * calls register_ui, which copies the launching Intent's extras into text views and reveals each
 * optional row only when its value is non-empty. Tapping cancel opens a Yes/No dialog. Yes posts
 * the confirmation number shown in the title through HttpHelper, and the reply returns through
 * setBackApiResponse. A success reply opens a second dialog whose OK pops this screen off the
 * history tab's stack and re-runs HistoryActivity's init. All dialogs are built on the
 * ActivityStackHistoryTab instance rather than on this activity.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.PrefUtil;
import com.cynotor.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HistoryActivityview extends GlobalActivityGroup{
	
	TextView txt_Estimatedprice_value_main,txt_PickUpLocation_value,txt_DropOffLocation_value,txt_PickupDatetime_value,txt_Cellphone_value;
	/**
	 * Static handle to the most recently initialised instance, assigned in init.
	 */
	public static HistoryActivityview historyActivityview;
	TextView txt_Email_value,txt_Driver_value,txt_pickupcomment_value,txt_airportname_value,txt_terminal_value;
	TextView txt_airlinename_value,txt_nopassanger_value,txt_Luggage_value,txt_phone_value,txt_full_name_value;
	TextView txt_title,txt_back,txt_driverno_value,txt_vehicleno_value,txt_flight_value;
	ActivityStackHistoryTab activityStackhistory;
	ImageView img_back;
	AlertDialog alertDialog;
	CustomDialog customDialog;
	SharedPreferences common_mypref;
	/**
	 * register_ui only ever sets these rows to VISIBLE and never hides them, so their starting
	 * visibility comes from the layout.
	 */
	LinearLayout ly_vehicleno,ly_driverno,ly_fullname,ly_vehicle,ly_driver,ly_piccomment,ly_airport,ly_airline,ly_flight,ly_terminal,ly_nopassanger,ly_luggage,ly_phone,lin_lay_img_back;
	Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyview);
		init();

	}
	
	public void init(){

		
		// Assigned before Util is built, because Util receives this instance as its context.
		historyActivityview = this;
		util = new Util(historyActivityview);
		ly_vehicle = findViewById(R.id.ly_vehicle);
		ly_vehicleno = findViewById(R.id.ly_vehicleno);
		ly_driverno = findViewById(R.id.ly_driverno);
		ly_fullname = findViewById(R.id.ly_fullname);
		ly_driver = findViewById(R.id.ly_driver);
		ly_phone = findViewById(R.id.ly_phone);
		ly_luggage = findViewById(R.id.ly_luggage);
		ly_terminal = findViewById(R.id.ly_terminal);
		ly_nopassanger = findViewById(R.id.ly_nopassanger);
		ly_airline = findViewById(R.id.ly_airline);
		ly_airport = findViewById(R.id.ly_airport);
		ly_piccomment = findViewById(R.id.ly_piccomment);
		ly_flight = findViewById(R.id.ly_flight);
		lin_lay_img_back = findViewById(R.id.lin_lay_img_back);
		
		
		txt_title = findViewById(R.id.txt_title);
		txt_Estimatedprice_value_main = findViewById(R.id.txt_Estimatedprice_value_main);
		txt_PickUpLocation_value = findViewById(R.id.txt_PickUpLocation_value);
		txt_DropOffLocation_value = findViewById(R.id.txt_DropOffLocation_value);
		txt_PickupDatetime_value = findViewById(R.id.txt_PickupDatetime_value);
		txt_Cellphone_value = findViewById(R.id.txt_Cellphone_value);
			
		
		txt_Email_value = findViewById(R.id.txt_Email_value);
		txt_Driver_value= findViewById(R.id.txt_Driver_value);
		txt_pickupcomment_value = findViewById(R.id.txt_pickupcomment_value);
		txt_airportname_value = findViewById(R.id.txt_airportname_value);
		txt_airlinename_value = findViewById(R.id.txt_airlinename_value);
		txt_terminal_value = findViewById(R.id.txt_terminal_value);
		txt_nopassanger_value = findViewById(R.id.txt_nopassanger_value);
		txt_Luggage_value = findViewById(R.id.txt_Luggage_value);
		txt_phone_value = findViewById(R.id.txt_phone_value);
		txt_full_name_value = findViewById(R.id.txt_full_name_value);
		txt_driverno_value = findViewById(R.id.txt_driverno_value);
		txt_vehicleno_value = findViewById(R.id.txt_vehicleno_value);
		txt_flight_value = findViewById(R.id.txt_flight_value);
		
		
		// The same preference file that ProfileActivity clears on logout; the email row below is
		// read from it rather than from the extras.
		common_mypref = this.getApplicationContext().getSharedPreferences("common_mypref",Context.MODE_PRIVATE);
		
		txt_back = findViewById(R.id.txt_Back);
		img_back = findViewById(R.id.img_back);
		
		
		// Must run last, because register_ui writes into every view bound above.
		register_ui();

	
		
		
	}
	
	public void register_ui(){
		
		
		
			// The dialog is tied to the history tab's stack activity, the same context the
			// AlertDialogs below use.
			customDialog = new CustomDialog(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
			Intent i=getIntent();
	        // The extras are expected to carry every key read below; a missing key gives null,
	        // which TextView shows as empty text, so that row keeps its layout visibility.
	        Bundle extras =i.getExtras();
	        Log.v("city", "city "+extras.getString("city"));
	        
	        txt_PickUpLocation_value.setText(extras.getString("city"));
	    	txt_DropOffLocation_value.setText(extras.getString("desti_city"));
	        
	    	txt_PickupDatetime_value.setText(extras.getString("date"));
	        
	    	// The vehicle type is displayed in txt_Cellphone_value, and its row ly_vehicle is
	    	// shown only when the type is non-empty.
	    	txt_Cellphone_value.setText(extras.getString("vehicle_type"));
	    	
	    	if(txt_Cellphone_value.getText().toString().length()>0)
	    	ly_vehicle.setVisibility(LinearLayout.VISIBLE);

	    	
	    	txt_Email_value.setText(PrefUtil.getemail(common_mypref));
	    	
	    	// The title holds the confirmation number, which showAlert later reads back as conf_no
	    	// for the cancel request.
	    	txt_title.setText(extras.getString("confirmation_no"));
	    	txt_Driver_value.setText(extras.getString("driver"));
	    	
	    	if(txt_Driver_value.getText().toString().length()>0)
	    	ly_driver.setVisibility(LinearLayout.VISIBLE);

	    	DecimalFormat df = new DecimalFormat("0.00");
	    	// Always two decimals, e.g. "12.5" gives "12.50" and "7" gives "7.00". A null or
	    	// non-numeric value makes parseDouble throw, and nothing in this method catches it.
	    	String price = df.format(Double.parseDouble(extras.getString("estimated_price")));
	    	
	    	txt_Estimatedprice_value_main.setText(price);
	    	
	    	
	    	txt_pickupcomment_value.setText(extras.getString("pickup_comment"));
	    	
	    	if(txt_pickupcomment_value.getText().toString().length()>0)
	    	ly_piccomment.setVisibility(LinearLayout.VISIBLE);

	    	txt_airportname_value.setText(extras.getString("airport_name"));
			
			if(txt_airportname_value.getText().toString().length()>0)		
			ly_airport.setVisibility(LinearLayout.VISIBLE);
			
			txt_airlinename_value.setText(extras.getString("airport_airline"));
			
			if(txt_airlinename_value.getText().toString().length()>0)		
			ly_airline.setVisibility(LinearLayout.VISIBLE);

			txt_flight_value.setText(extras.getString("airport_flight"));
			
			if(txt_flight_value.getText().toString().length()>0)		
			ly_flight.setVisibility(LinearLayout.VISIBLE);
			
			
			txt_terminal_value.setText(extras.getString("airport_terminal"));
			
			if(txt_terminal_value.getText().toString().length()>0)		
			ly_terminal.setVisibility(LinearLayout.VISIBLE);
			
			
			
			txt_nopassanger_value.setText(extras.getString("no_pass"));
			
			if(txt_nopassanger_value.getText().toString().length()>0)		
			ly_nopassanger.setVisibility(LinearLayout.VISIBLE);
			
			
			txt_Luggage_value.setText(extras.getString("luggage"));
			
			if(txt_Luggage_value.getText().toString().length()>0)		
			ly_luggage.setVisibility(LinearLayout.VISIBLE);
			

			
			txt_phone_value.setText(extras.getString("phone"));
			
			if(txt_phone_value.getText().toString().length()>0)		
			ly_phone.setVisibility(LinearLayout.VISIBLE);
			
			
			// The trim below matters because two empty names still leave the joining space: "" and
			// "" give " ", which trims to empty and keeps the row hidden.
			txt_full_name_value.setText(extras.getString("fname")+" "+extras.getString("lname"));
			
			if(txt_full_name_value.getText().toString().trim().length()>0)		
			ly_fullname.setVisibility(LinearLayout.VISIBLE);
			
			
			txt_driverno_value.setText(extras.getString("driver_no"));
			
			if(txt_driverno_value.getText().toString().length()>0)		
			ly_driverno.setVisibility(LinearLayout.VISIBLE);
	
			
			txt_vehicleno_value.setText(extras.getString("vehicle_type_no"));
			
			if(txt_vehicleno_value.getText().toString().length()>0)		
			ly_vehicleno.setVisibility(LinearLayout.VISIBLE);
		
	}

	
/**
 * The back-arrow container and the Back text both pop this screen off the history tab's stack; the
 * cancel text asks for confirmation first.
 */
public void clickEvent(View v){
		
		switch(v.getId()){
		
		case R.id.lin_lay_img_back:
			activityStackhistory=ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB;
	        activityStackhistory.pop();
			break;
			
		case R.id.txt_cancel:
			
			showAlert();
			break;
		
		case R.id.txt_Back:
			activityStackhistory=ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB;
	        activityStackhistory.pop();
			break;
		}
		
		
	}

@Override
public void setBackApiResponse(String result, int APIID) {
	try{
		if(result.equals(getResources().getString(R.string.internet_not_available))){
			customDialog.showAlert("", result);
			
		}else{
			
			// cancel trip request
			if(APIID==Constants.cancelbooking_URL_ID){
				JSONObject jObj = new JSONObject(result); 
				Log.v("jobject",""+jObj);
				String status=jObj.getString("status");
				Log.v("status",""+status);
				if(status.equalsIgnoreCase("success")){
					String msg = jObj.getString("result");
    				showAlert_cancel(msg);
    			
				}else if(status.equalsIgnoreCase("fail")){
					String msg=jObj.getString("result");
					customDialog.showAlert(msg);
				}
				else{
				customDialog.showAlert(result);
				
				}
			}
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
}

public void showAlert(){
	
	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
	builder.setMessage(R.string.cancel_msg);
	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		// Connectivity is checked only after the user confirms, so declining never touches the
		// network.
		if(util.checkInternetConnection()){
			
			List<NameValuePair> value = new ArrayList<NameValuePair>(1);
			// The single parameter is the confirmation number taken from the title set in
			// register_ui.
			value.add(new BasicNameValuePair("conf_no", ""+txt_title.getText().toString()));
	
			// The request ID given here is the one setBackApiResponse matches to handle the reply.
			HttpHelper task = new HttpHelper(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB,"Loading..",value,Constants.cancelbooking_URL_ID);
			task.execute("POSTPAIR",
					"https://www.cabservice.example/API_ODBC/cancel_trip.php");}
        else{
        	customDialog.showAlert("Internet connection is not available.");
        	
        }
		
	}
	});
	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	}
	});
	
	
	// The message view exists only once the dialog is shown, so it is looked up and centred after
	// show().
	alertDialog = builder.show();
	TextView messageText = alertDialog.findViewById(android.R.id.message);
	messageText.setGravity(Gravity.CENTER);
	
	}

public void showAlert_cancel(String msg){
	
	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB);
	builder.setMessage(msg);
	builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Pops back to the list first, then re-runs init on HistoryActivity's static instance,
		// which must already be set.
		activityStackhistory=ActivityStackHistoryTab.ACTIVITY_STACK_HISTORY_TAB;
        activityStackhistory.pop();
    	HistoryActivity.historyActivity.init();
		
	}
	});

	alertDialog = builder.show();
	TextView messageText = alertDialog.findViewById(android.R.id.message);
	messageText.setGravity(Gravity.CENTER);
	
	}
}
