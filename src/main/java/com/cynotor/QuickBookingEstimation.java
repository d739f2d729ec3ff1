/*
 * Shows a read-only summary of a quick booking passed in through intent extras, and posts it as
 * form fields when the user submits. onCreate inflates the layout and calls init, which finds
 * every view, takes the booking tab's activity stack and a dialog bound to it, sets typefaces, and
 * then fills the screen from the extras. Optional rows become visible only when their value text
 * is non-empty, and several raw extras are kept in fields that the Submit branch of clickEvent
 * reads. HttpHelper hands the server reply to setBackApiResponse, which shows a confirmation with
 * history navigation, opens a redirect link, or reports a failure. Every back path pops the
 * booking tab's stack.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lives inside the booking tab's activity stack: navigation goes through pop on that stack, and
 * dialogs are built on the stack activity's context rather than on this one.
 */
public class QuickBookingEstimation extends GlobalActivityGroup{
	

	TextView txt_Estimatedprice;
	TextView TripInformation;
	TextView txt_PickUpLocation,txt_PickUpLocation_value,txt_PickupComment,txt_PickupComment_value,txt_DropOffLocation;
	TextView txt_DropOffLocation_value,txt_DropOffComment,txt_DropOffComment_value,txt_PickupDatetime,txt_PickupDatetime_value;
	TextView txt_PaymentMethod,txt_PaymentMethod_value,txt_Cellphone,txt_Cellphone_value,txt_Email;
	TextView txt_Email_value,txt_FirstName,txt_FirstName_value,txt_Estimatedprice_value;
	TextView txt_Submit,txt_Back,txt_title;
	TextView txt_Estimatedprice_value_main,txt_Driver,txt_Driver_value,txt_Vehicle_type,txt_vehicle_value;
	TextView txt_Airport_type,txt_airport_value,txt_Airline_type,txt_airline_value,txt_flight_type,txt_flight_value;
	TextView txt_terminal_type,txt_terminal_value,txt_origincity_type,txt_origincity_value;
	
	TextView txt_option_value,txt_option_type,txt_passenger_value,txt_passenger_type,txt_luggage_type,txt_luggage_value;
	/**
	 * Row containers for optional details. Register_UI switches each one to VISIBLE when its value
	 * text is non-empty, and nothing in this class hides a row again, so an empty value leaves the
	 * row as the layout declares it.
	 */
	LinearLayout lin_lay_img_back,ly_pickup_value,ly_PickupComment,ly_DropOffComment,ly_driver,ly_vehicle,ly_airport,ly_airline,ly_flight;
	LinearLayout ly_terminal,ly_original,ly_option,ly_passenger,ly_luggage,ly_payment;
	/**
	 * Loaded in setFontType: the bold face goes to the three headings, and fontMyriadApple, the
	 * regular face, goes to every other label and value.
	 */
	Typeface fontMyriadBold = null ,fontMyriadApple = null;	
	/**
	 * Set in init to the instance being created, so it refers to the most recent one.
	 */
	public static QuickBookingEstimation quickbookestimation = null;
	/**
	 * Holds the last dialog built by showAlert, which is needed afterwards to reach its message
	 * view.
	 */
	AlertDialog alertDialog = null;
	CustomDialog customDialog;
	ActivityStackBookingTab activityStackbooking;
	/**
	 * Filled from the extras in Register_UI and read only when Submit builds the request.
	 * Driver_no and vehicle_no are only displayed, while Driver_number and vehicle_number are the
	 * values posted.
	 */
	String value_price,l_name,Driver_no,Driver_number,vehicle_no,vehicle_number,Airline,terminal,option,airport;
	/**
	 * date_24 keeps the raw "date" extra in the 24-hour form it arrived in, and that form is
	 * posted as "time". The screen shows a 12-hour rendering.
	 */
	String passenger,distance,luggage,flight_no,date_24;
	ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickbookingestimation);
		init();
		
	}
	public  void init()
	{
		quickbookestimation = this;
		ly_pickup_value = findViewById(R.id.ly_pickup_value);
		ly_passenger = findViewById(R.id.ly_passenger);
		ly_luggage = findViewById(R.id.ly_luggage);
		ly_PickupComment = findViewById(R.id.ly_PickupComment);
		ly_DropOffComment = findViewById(R.id.ly_DropOffComment);
		ly_payment = findViewById(R.id.ly_payment);
		
	      lin_lay_img_back =findViewById(R.id.lin_lay_img_back);
	     
		txt_Estimatedprice = findViewById(R.id.txt_Estimatedprice);
		TripInformation = findViewById(R.id.TripInformation);
		txt_title = findViewById(R.id.txt_title);
		txt_PickUpLocation = findViewById(R.id.txt_PickUpLocation);
		txt_PickUpLocation_value = findViewById(R.id.txt_PickUpLocation_value);
		txt_PickupComment = findViewById(R.id.txt_PickupComment);
		txt_PickupComment_value = findViewById(R.id.txt_PickupComment_value);
		txt_DropOffLocation = findViewById(R.id.txt_DropOffLocation);
		txt_DropOffLocation_value = findViewById(R.id.txt_DropOffLocation_value);
		txt_DropOffComment = findViewById(R.id.txt_DropOffComment);
		txt_DropOffComment_value = findViewById(R.id.txt_DropOffComment_value);
		txt_PickupDatetime = findViewById(R.id.txt_PickupDatetime);
		txt_PickupDatetime_value = findViewById(R.id.txt_PickupDatetime_value);
		txt_PaymentMethod = findViewById(R.id.txt_PaymentMethod);
		txt_PaymentMethod_value = findViewById(R.id.txt_PaymentMethod_value);
		txt_Cellphone = findViewById(R.id.txt_Cellphone);
		txt_Cellphone_value = findViewById(R.id.txt_Cellphone_value);
		txt_Email = findViewById(R.id.txt_Email);
		txt_Email_value = findViewById(R.id.txt_Email_value);
		txt_FirstName = findViewById(R.id.txt_FirstName);
		txt_FirstName_value = findViewById(R.id.txt_FirstName_value);
		txt_Estimatedprice_value = findViewById(R.id.txt_Estimatedprice_value);
		txt_Estimatedprice_value_main = findViewById(R.id.txt_Estimatedprice_value_main);
		txt_Driver = findViewById(R.id.txt_Driver);
		txt_Driver_value = findViewById(R.id.txt_Driver_value);
		txt_Vehicle_type = findViewById(R.id.txt_Vehicle_type);
		txt_vehicle_value = findViewById(R.id.txt_vehicle_value);
		txt_Airport_type = findViewById(R.id.txt_Airport_type);
		txt_airport_value = findViewById(R.id.txt_airport_value);
		txt_Airline_type = findViewById(R.id.txt_Airline_type);
		txt_airline_value = findViewById(R.id.txt_airline_value);
		txt_flight_type = findViewById(R.id.txt_flight_type);
		txt_flight_value = findViewById(R.id.txt_flight_value);
		txt_terminal_type = findViewById(R.id.txt_terminal_type);
		txt_terminal_value = findViewById(R.id.txt_terminal_value);
		txt_origincity_type = findViewById(R.id.txt_origincity_type);
		txt_origincity_value = findViewById(R.id.txt_origincity_value);
		txt_option_value = findViewById(R.id.txt_option_value);
		txt_option_type = findViewById(R.id.txt_option_type);
		txt_passenger_value = findViewById(R.id.txt_passenger_value);
		txt_passenger_type = findViewById(R.id.txt_passenger_type);
		txt_luggage_type = findViewById(R.id.txt_luggage_type);
		txt_luggage_value = findViewById(R.id.txt_luggage_value);
		
		ly_option = findViewById(R.id.ly_option);
		ly_original = findViewById(R.id.ly_original);
		ly_terminal = findViewById(R.id.ly_terminal);
		ly_flight = findViewById(R.id.ly_flight);
		ly_airline = findViewById(R.id.ly_airline);
		ly_airport = findViewById(R.id.ly_airport);
		ly_vehicle = findViewById(R.id.ly_vehicle);
		ly_driver = findViewById(R.id.ly_driver);
		
		txt_Submit = findViewById(R.id.txt_Submit);
		txt_Back = findViewById(R.id.txt_Back);
		iv = findViewById(R.id.img_back);
		
		// Must be assigned before the CustomDialog is built, because the dialog takes this stack
		// as its context.
		activityStackbooking = ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB;
		customDialog = new CustomDialog(activityStackbooking);
		
		// Runs after every findViewById above, since it sets typefaces on those views. Register_UI
		// runs last and fills them with text.
		setFontType();
		Register_UI();
		
	}
	private void Register_UI() {
		
	      // Read the booking details passed in with the intent
		Intent i = getIntent();	
		// The intent must carry extras: the log line below reads them outside the try, so a
		// missing bundle fails before any field is filled.
		Bundle extras = i.getExtras();
		
		
		Log.v("pi_location", ""+extras.getString("pi_location"));
		
		//location
		txt_PickUpLocation_value.setText(extras.getString("pi_location"));
		
		// Empty or absent pickup text leaves the row untouched. The same length check gates every
		// optional row below.
		if(txt_PickUpLocation_value.getText().toString().length()>0)
		{
			ly_pickup_value.setVisibility(View.VISIBLE);
		}
		
		//pickup comment
		txt_PickupComment_value.setText(extras.getString("pi_comment"));
		if(txt_PickupComment_value.getText().toString().length()>0)
		{
			ly_PickupComment.setVisibility(View.VISIBLE);
		}
		
		//drop location
		txt_DropOffLocation_value.setText(extras.getString("drop_location"));
		
		//drop comment
		txt_DropOffComment_value.setText(extras.getString("drop_comment"));
		if(txt_DropOffComment_value.getText().toString().length()>0)
		{
			ly_DropOffComment.setVisibility(View.VISIBLE);
		}
		
		//date and time
		try
		{
		// Converts 24-hour input to 12-hour output, e.g. "…14:30" becomes "…02:30 PM". Neither
		// format is given a locale, so the AM/PM marker follows the device default. A missing or
		// differently shaped "date" throws here, and every later step in this try is skipped,
		// including value_price and date_24.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdfTarget = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
		String date = sdfTarget.format(sdf.parse(extras.getString("date")));
		txt_PickupDatetime_value.setText(date);
		
		
		//mobile no
		txt_Cellphone_value.setText(extras.getString("cellphone"));
		
		
		//Email 
		txt_Email_value.setText(extras.getString("email"));
		
		//fname
		txt_FirstName_value.setText(extras.getString("f_name"));
		
		DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Always two decimals: "45.5" becomes "45.50" and "7" becomes "7.00". The separator
		// is a dot whatever the locale, and this same string is posted as "price". A missing or
		// non-numeric "esti_price" throws and ends the try.
		value_price =decimalFormat.format(Double.parseDouble(extras.getString("esti_price")));
		
		
		//price
		txt_Estimatedprice_value.setText(value_price);
		// Both price views show the same two-decimal string.
		txt_Estimatedprice_value_main.setText(value_price);
		
		//lname
		l_name = extras.getString("l_name");
		
		//driver_no
		Driver_no = extras.getString("Driver_no");
		
		// passenger and luggage are kept for the request. Their rows below read the extras again
		// rather than these fields.
		passenger = extras.getString("passenger");
		
		luggage = extras.getString("luggage");
		
		Airline = extras.getString("airline");
		terminal = extras.getString("terminal");
		option = extras.getString("option");
		distance = extras.getString("distance");
		vehicle_no = extras.getString("vehicle_no");
		// The numbers posted for driver and vehicle come from separate extras from the labels
		// shown.
		Driver_number=extras.getString("Driver_number");
		vehicle_number = extras.getString("vehicle_number");
		flight_no = extras.getString("flight_no");
		airport = extras.getString("Airport");
		// Stored unformatted so that the request sends exactly what the booking form passed in,
		// not the 12-hour display text.
		date_24 = extras.getString("date");
		
		Log.v("date_24", "date_24"+date_24);
		
		//driver
		txt_Driver_value .setText(Driver_no);
		if(txt_Driver_value.getText().toString().length()>0)
		{
			ly_driver.setVisibility(View.VISIBLE);
		}
		
		//vehicle 
		txt_vehicle_value.setText(vehicle_no);
		// This row's text also decides the vehicle_type sent on submit, so it affects more than
		// the display.
		if(txt_vehicle_value.getText().toString().length()>0)
		{
			
			ly_vehicle.setVisibility(View.VISIBLE);
		}
		//option
		txt_option_value.setText(option);
		Log.v("option", "option"+option);
		if(txt_option_value.getText().toString().length()>0)
		{
			ly_option.setVisibility(View.VISIBLE);
		}
		
		//origin city
		txt_origincity_value.setText(extras.getString("originity"));
		if(txt_origincity_value.getText().toString().length()>0)
		{
			ly_original.setVisibility(View.VISIBLE);
		}
		
		//terminal
		txt_terminal_value.setText(terminal);
		if(txt_terminal_value.getText().toString().length()>0)
		{
			ly_terminal.setVisibility(View.VISIBLE);
		}
		
		//airport
		txt_airport_value.setText(extras.getString("Airport"));
		
		if(txt_airport_value.getText().toString().length()>0)
		{
			ly_airport.setVisibility(View.VISIBLE);
		}
		//airline
		txt_airline_value.setText(Airline);
		if(txt_airline_value.getText().toString().length()>0)
		{
			ly_airline.setVisibility(View.VISIBLE);
		}
		//flight_no
		txt_flight_value.setText(flight_no);
		if(txt_flight_value.getText().toString().length()>0)
		{
			ly_flight.setVisibility(View.VISIBLE);
		}
		//passenger
		txt_passenger_value.setText(extras.getString("passenger"));
		if(txt_passenger_value.getText().toString().length()>0)
		{
			ly_passenger.setVisibility(View.VISIBLE);
		}
		//luggage
		txt_luggage_value.setText(extras.getString("luggage"));
		if(txt_luggage_value.getText().toString().length()>0)
		{
			ly_luggage.setVisibility(View.VISIBLE);
		}
		
		//payment
		txt_PaymentMethod_value.setText(extras.getString("payment"));
		if(txt_PaymentMethod_value.getText().toString().length()>0)
		{
			ly_payment.setVisibility(View.VISIBLE);
		}
		
		
		}
		catch (Exception e) {
			// A failure anywhere in the try only logs the trace. The screen keeps whatever was set
			// before the failing step, and the remaining fields stay null until Submit turns them
			// into "" through isnull.
			e.printStackTrace();
		}
		
	
	}
	/**
	 * Typeface.createFromAsset loads each face from the app's assets. Every TextView found in init
	 * gets one of the two faces.
	 */
	public void setFontType()
	{

				fontMyriadBold =Typeface.createFromAsset(getAssets(), "fonts/MyriadHebrew-Bold.otf");
				fontMyriadApple =Typeface.createFromAsset(getAssets(), "fonts/MyriadHebrew-Regular.otf");
				
				txt_Estimatedprice.setTypeface(fontMyriadBold);
				txt_title.setTypeface(fontMyriadBold);
				TripInformation.setTypeface(fontMyriadBold);
				
				txt_PickUpLocation.setTypeface(fontMyriadApple);
				txt_PickUpLocation_value.setTypeface(fontMyriadApple);
				txt_PickupComment.setTypeface(fontMyriadApple);
				txt_PickupComment_value.setTypeface(fontMyriadApple);
				txt_DropOffLocation.setTypeface(fontMyriadApple);
				txt_DropOffLocation_value.setTypeface(fontMyriadApple);
				txt_DropOffComment.setTypeface(fontMyriadApple);
				txt_DropOffComment_value.setTypeface(fontMyriadApple);
				txt_PickupDatetime.setTypeface(fontMyriadApple);
				txt_PickupDatetime_value.setTypeface(fontMyriadApple);
				txt_PaymentMethod.setTypeface(fontMyriadApple);
				txt_PaymentMethod_value.setTypeface(fontMyriadApple);
				txt_Cellphone.setTypeface(fontMyriadApple);
				txt_Cellphone_value.setTypeface(fontMyriadApple);
				txt_Email.setTypeface(fontMyriadApple);
				txt_Email_value.setTypeface(fontMyriadApple);
				txt_FirstName.setTypeface(fontMyriadApple);
				txt_FirstName_value.setTypeface(fontMyriadApple);
				txt_Estimatedprice_value.setTypeface(fontMyriadApple);
				txt_Submit.setTypeface(fontMyriadApple);
				txt_Back.setTypeface(fontMyriadApple);
				txt_Estimatedprice_value_main.setTypeface(fontMyriadApple);
				txt_Driver.setTypeface(fontMyriadApple);
				txt_Driver_value.setTypeface(fontMyriadApple);
				txt_Vehicle_type.setTypeface(fontMyriadApple);
				txt_vehicle_value.setTypeface(fontMyriadApple);
				txt_Airport_type.setTypeface(fontMyriadApple);
				txt_airport_value.setTypeface(fontMyriadApple);
				txt_Airline_type.setTypeface(fontMyriadApple);
				txt_airline_value.setTypeface(fontMyriadApple);
				txt_flight_type.setTypeface(fontMyriadApple);
				txt_flight_value.setTypeface(fontMyriadApple);
				txt_terminal_type.setTypeface(fontMyriadApple);
				txt_terminal_value.setTypeface(fontMyriadApple);
				txt_origincity_type.setTypeface(fontMyriadApple);
				txt_origincity_value.setTypeface(fontMyriadApple);
				txt_option_value.setTypeface(fontMyriadApple);
				txt_option_type.setTypeface(fontMyriadApple);
				txt_passenger_value.setTypeface(fontMyriadApple);
				txt_passenger_type.setTypeface(fontMyriadApple);
				txt_luggage_type.setTypeface(fontMyriadApple);
				txt_luggage_value.setTypeface(fontMyriadApple);
				
				
		
	}
	/**
	 * Dispatches on view id. The back image row and the Back text both pop the booking stack, and
	 * Submit builds and sends the request.
	 */
	public void clickEvent(View v)
	{	
		switch (v.getId()) {
		
		case R.id.lin_lay_img_back:
			activityStackbooking.pop();
			break;
		
		case R.id.txt_Back:
			activityStackbooking.pop();
			break;
			
		case R.id.txt_Submit:
			
			// Payment method code sent to the booking API: 2 for credit card, 1 otherwise
			String payment_selected_no;
			// Case-insensitive exact match on the displayed text, so "credit card" gives "2". Any
			// other text, including an empty one, gives "1".
			if(txt_PaymentMethod_value.getText().toString().equalsIgnoreCase("Credit card"))
			{
				payment_selected_no="2";
			}
			
			else
			{
				payment_selected_no="1";
			}
			
			// The capacity of 1 is only an initial size, and the list grows as fields are added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
			// Keys are sent exactly as written. isnull turns a null into "", and the empty-string
			// prefix makes each value a String.
			nameValuePairs.add(new BasicNameValuePair("staring_address",""+ isnull(txt_PickUpLocation_value.getText().toString())));
			nameValuePairs.add(new BasicNameValuePair("ending_address",""+ isnull(txt_DropOffLocation_value.getText().toString())));
			// Sends the raw 24-hour value kept in Register_UI, not the 12-hour text on screen.
			nameValuePairs.add(new BasicNameValuePair("time",""+ isnull(date_24)));
			nameValuePairs.add(new BasicNameValuePair("phone",""+ isnull(txt_Cellphone_value.getText().toString())));
			nameValuePairs.add(new BasicNameValuePair("email",""+ isnull(txt_Email_value.getText().toString())));
			nameValuePairs.add(new BasicNameValuePair("method",""+ isnull(payment_selected_no)));
			// Unlike its neighbours, fname skips isnull, but a TextView's text gives a non-null
			// string here.
			nameValuePairs.add(new BasicNameValuePair("fname",""+ txt_FirstName_value.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("lname",""+ isnull(l_name)));
			nameValuePairs.add(new BasicNameValuePair("price",""+ isnull(value_price)));
			nameValuePairs.add(new BasicNameValuePair("driver",""+ isnull(Driver_number)));
			
			
			// A visible vehicle value posts vehicle_number, which is "" if that extra was absent.
			// Otherwise the request falls back to "1".
			if(txt_vehicle_value.getText().toString().length()>0)
			{
				nameValuePairs.add(new BasicNameValuePair("vehicle_type",""+ isnull(vehicle_number)));
			}
			
			else
			{
				nameValuePairs.add(new BasicNameValuePair("vehicle_type",""+ isnull("1")));
			}
			// As on the booking form, null or empty falls back to the default. The same rule
			// applies to luggage ("0") and airport ("0") below.
			if(isnull(passenger).length()>0)
			{
				nameValuePairs.add(new BasicNameValuePair("passengers",""+ isnull(passenger)));
			}
			
			else
			{
				nameValuePairs.add(new BasicNameValuePair("passengers",""+ isnull("1")));
			}
			
			if(isnull(luggage).length()>0)
			{
			nameValuePairs.add(new BasicNameValuePair("luggage",""+ isnull(luggage)));
			}
			
			else
			{
				nameValuePairs.add(new BasicNameValuePair("luggage",""+ isnull("0")));
			}
			
			if(isnull(airport).length()>0)
			{
			nameValuePairs.add(new BasicNameValuePair("airport",""+ isnull(airport)));
			}
			
			else
			{
				nameValuePairs.add(new BasicNameValuePair("airport",""+ isnull("0")));
			}
			nameValuePairs.add(new BasicNameValuePair("airline",""+ isnull(Airline)));
			nameValuePairs.add(new BasicNameValuePair("fightNo",""+ isnull(flight_no)));
			// Always empty, whatever origin city was passed in.
			nameValuePairs.add(new BasicNameValuePair("airfrom",""));
			nameValuePairs.add(new BasicNameValuePair("terminal",""+ isnull(terminal)));
			nameValuePairs.add(new BasicNameValuePair("airoption",""+ isnull(option)));
			nameValuePairs.add(new BasicNameValuePair("dbDistance",""+ isnull(distance)));
			Log.v("distance_api_val", "distance_api_val "+distance);
			nameValuePairs.add(new BasicNameValuePair("pickupcomment",""+ isnull(txt_PickupComment_value.getText().toString())));
			nameValuePairs.add(new BasicNameValuePair("dropcomment",""+ isnull(txt_DropOffComment_value.getText().toString())));
			// Fixed fields sent with every submit.
			nameValuePairs.add(new BasicNameValuePair("device","AND"));
			nameValuePairs.add(new BasicNameValuePair("btn","submit"));
			nameValuePairs.add(new BasicNameValuePair("is_DC","No"));
			
			
			// BOOKING_URL_ID is the API id handed back to setBackApiResponse. It must match the check
			// there, or the reply is ignored.
			HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB, "Loading..", nameValuePairs, Constants.BOOKING_URL_ID);
			// The request runs with a "Loading.." message on the stack activity, and its reply
			// comes back through setBackApiResponse with BOOKING_URL_ID.
			httpHelper.execute("POSTPAIR","https://www.bookingsite.example/API_ODBC/booking.php");
		
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns the input when it has at least one character and "" for null or empty, e.g.
	 * isnull(null) gives "" and isnull("3") gives "3". Callers use isnull(x).length()>0 as a
	 * single test for both null and empty.
	 */
	public String isnull(String str) {

		if (str != null && str.length() > 0) {

		} else {

			str = "";
		}

		return str;
	}
	
/**
 * The no-internet text is checked before the API id, so it is shown for any request. Other replies
 * are handled only for BOOKING_URL_ID, and anything else is ignored.
 */
@Override
public void setBackApiResponse(String result, int APIID) {
		
		Log.v("Quick", "setBackApiResponse");
		try{
			
		// A null result throws here, and the catch shows an empty alert.
		if(result.equals(getResources().getString(R.string.internet_not_available)))
		{
			customDialog.showAlert("",result);
			
		}
		else if(APIID == Constants.BOOKING_URL_ID)
		{
					
			Log.v("Response", "response_BOOKING_URL_ID"+result);
			
			JSONObject jObj = new JSONObject(result);
			// A reply without "status", or one that is not JSON, throws, and the catch shows the
			// raw reply.
			String status = jObj.getString("status");
			
			
			// Status values are matched ignoring case, so "Success" and "SUCCESS" take the same
			// branch.
			if(status.equalsIgnoreCase("redirect"))
			{
				// The "url" of "result" is opened in an external viewer, and this screen stays on
				// the stack.
				String url = jObj.getJSONObject("result").getString("url");
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
				
			}
			
			else if(status.equalsIgnoreCase("success"))
			{
				// Missing "quote_msg" or "confirmation_no" throws JSONException, and the catch
				// shows the reply.
				JSONObject jObj_result = jObj.getJSONObject("result");
				
				String Message = jObj_result.getString("quote_msg");
				Message = Message+"\n Your confirmation number is  "+jObj_result.getString("confirmation_no");
				Log.v("message_if", "message_if"+Message);
				
			// Uses this class's showAlert rather than customDialog, so that the buttons can pop
			// the screen or move to history.
			showAlert(Message);
				
			}
			else if(status.equalsIgnoreCase("fail"))
			{
				
				
				// For "fail", "result" is an object carrying quote_msg. For "error" below,
				// "result" is read as a plain string.
				String Message = jObj.getJSONObject("result").getString("quote_msg");
				
				Log.v("message_else", "message_else"+Message);
				customDialog.showAlert(Message);
				
				
			}
			
			else if(status.equalsIgnoreCase("error"))
			{
				
				String Message = jObj.getString("result");
				
				customDialog.showAlert(Message);
				
				
			}
			
			else
			{
				// An unrecognised status shows the whole response body.
				customDialog.showAlert(result);
			}
			
				
			
		}
		}
		 
		catch (Exception e) {
			// JSON shape errors from any branch end here and show the raw reply through the custom
			// dialog.
			e.printStackTrace();
			customDialog.showAlert(result);
		}
	}

/**
 * Success dialog. Ok dismisses it and pops this screen. View History switches to tab index 1, asks
 * HistoryActivity's current instance to reload through Api_call, and then pops. That path needs
 * HistoryActivity.historyActivity to be set.
 */
public void showAlert(String message)
{
	
	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
	builder.setMessage(message);
		    
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
		{
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {	        	
	        	dialog.dismiss();
	        	
	        	activityStackbooking.pop();

	        }
		});
		
		builder.setNegativeButton("View History",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				
				
				
				TabMainActivity.tabs.setCurrentTab(1);
				HistoryActivity.historyActivity.Api_call();
				
				ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB.pop();
			
				
			}
		});
		
		// The message view exists only once the dialog is shown, so the lookup comes after show().
		// Its text is then centred.
		alertDialog = builder.show();									
        TextView message1 = alertDialog.findViewById(android.R.id.message);
        message1.setGravity(Gravity.CENTER);	
		
}

@Override
public void onBackPressed() {
	// Runs the default back handling first, then pops this screen from the booking stack, as the
	// Back controls do.
	super.onBackPressed();
	activityStackbooking.pop();
}
	
}
