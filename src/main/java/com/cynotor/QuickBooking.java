/*
 * Runs a ride-booking form inside the booking tab's activity stack. It collects pickup and
 * drop-off places, date and time, contact details and optional airport, airline, driver and
 * vehicle choices. The driver, vehicle, airport, airline and option pick lists come from JSON
 * strings kept in shared preferences and appear in one reusable searchable dialog layout, whose
 * text watcher filters rows by prefix. Submit and Get Quote both first request a price estimate;
 * setBackApiResponse, keyed by API id, turns a successful estimate into a booking request, and the
 * booking reply either opens the estimation screen or shows a confirmation. The call_api and
 * commit flags set at click time, plus datetime_24, increase_30 and increase_flag from the pickers
 * and retry path, carry state between these steps.
 */
package com.cynotor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;

import com.cynotor.util.Adp_Location;
import com.cynotor.util.Adp_Option;
import com.cynotor.util.Adp_airline;
import com.cynotor.util.Adp_airport;
import com.cynotor.util.Adp_driver;
import com.cynotor.util.Adp_vehicle_type;
import com.cynotor.util.Constants;
import com.cynotor.util.CustomDialog;
import com.cynotor.util.HttpHelper;
import com.cynotor.util.PrefUtil;
import com.cynotor.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the item-selected listener of the three spinners in Register_UI. Every
 * dialog and alert here is built on the booking tab stack's context rather than on this activity.
 */
public class QuickBooking extends GlobalActivityGroup implements AdapterView.OnItemSelectedListener {


	/**
	 * Static handle to the latest instance, assigned at the start of init and also passed to Util
	 * as its context.
	 */
	public static QuickBooking quickbooking;
	Util util;

	TextView txt_VehicleType, txt_AirLine,txt_Luggage,txt_Passengers,txt_paymentmethod;

	/**
	 * txt_Airport_label is the airport heading (R.id.txt_Airport), while txt_Airport shows the
	 * chosen airport name (R.id.txt_Airport_val).
	 */
	TextView txt_PickUpLocation, edt_DropOffLocation,txt_Airport_label,txt_Airport,txt_Driver,txt_Option;
	EditText edt_PickupComment, edt_DropOffComment, edt_Cellphone, edt_Email, edt_FirstName, edt_LastName,edt_Flight,edt_OriginitingCity,edt_Terminal;

	TextView txt_PickupDate, txt_GetQuote, txt_Submit,txt_title,txt_TripInformation, txt_PaymentInformation, txt_ShowMoreOption;

	// Typeface
	Typeface fontMyriadBold = null;
	Typeface fontMyriadApple = null;
	
	/**
	 * Parsed pick-list data. Each picker dialog re-parses its array from the matching *_shared
	 * string every time it opens.
	 */
	JSONArray driver_jsonarry,vehicle_jsonarry,airport_jsonarry,airline_jsonarry,Estimated_jsonarry,booking_jsonarry;
	JSONArray location_jsonarray;

	/**
	 * Filtered rows shared by all search dialogs. The watcher of whichever dialog is open rebuilds
	 * it on each keystroke, and that dialog's click handler reads it when flag_list is true.
	 */
	JSONArray filter_jsonarray;

	SharedPreferences common_mypref;
	/**
	 * Raw JSON strings read once in Register_UI from common_mypref; the dialogs parse these, so
	 * they reflect the preferences as they stood when this screen was initialised.
	 */
	String driver_shared,vehicle_shared,Airline_shared,Airport_shared,option_shared;
	String Address;
	String Airport;
	/**
	 * Length of the search text at the last keystroke; zero makes the AppendList methods show the
	 * unfiltered array again.
	 */
	int Edt_textlength;
	ListView dr_list,vehicle_list,airport_list,airlines_list;
	Adp_driver ad;
	/**
	 * False while a dialog shows its full array and true once the user types. It tells the click
	 * handlers whether a row position indexes filter_jsonarray or the full array.
	 */
	boolean flag_list = false;


	//spinner intilization

	Spinner option_spinner, payment_spinner,passenger_spinner,luggage_spinner;


	/**
	 * Ids of the chosen driver and vehicle, read from the row tag on click and sent as driver and
	 * vehicle_type in the booking request.
	 */
	String driver_no,vehicle_no;
	SharedPreferences loginDataPref;
	Adp_vehicle_type adp_vehicle_type;
	Adp_airline adp_airline ;
	Adp_airport adp_airport;
	Adp_Option adp_Option;
	JSONArray location_array,option_jsonarry;

	/**
	 * True for Get Quote and false for Submit; it selects the btn value 'quote' or 'submit' in the
	 * booking request.
	 */
	boolean call_api = false;
	/**
	 * True after Get Quote. A successful booking reply then opens the estimation screen instead of
	 * showing the confirmation alert.
	 */
	boolean commit = false;
	/**
	 * Distance from the estimate reply, forwarded as dbDistance in the booking request and to the
	 * estimation screen.
	 */
	String distance; 
	String date;
	/**
	 * Root view inflated in onCreate; Getlocation_data_dialog uses it to bring up the keyboard.
	 */
	View viewToLoad;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Inflates through the parent activity's context, and the view is kept in viewToLoad for
		// later use.
		viewToLoad = LayoutInflater.from(getParent()).inflate(R.layout.activity_quickbooking, null);
		setContentView(viewToLoad);

		// init looks up views by id, so it has to run after setContentView.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void init(){

		// Set first because Util and the later callbacks use this reference.
		quickbooking = this;
		scroll = findViewById(R.id.list_scroll);

	    scroll.setSmoothScrollingEnabled(true);

		util = new Util(quickbooking);
		txt_PickUpLocation = findViewById(R.id.txt_PickUpLocation);

		edt_DropOffLocation = findViewById(R.id.edt_DropOffLocation);
		edt_PickupComment = findViewById(R.id.edt_PickupComment);
		edt_DropOffComment = findViewById(R.id.edt_DropOffComment);
		txt_PickupDate = findViewById(R.id.txt_PickupDate);
		txt_paymentmethod = findViewById(R.id.txt_paymentmethod);
		edt_Cellphone = findViewById(R.id.edt_Cellphone);
		edt_Email = findViewById(R.id.edt_Email);
		edt_FirstName = findViewById(R.id.edt_FirstName);
		edt_LastName = findViewById(R.id.edt_LastName);
		txt_Option = findViewById(R.id.txt_option_val);
		edt_FirstName = findViewById(R.id.edt_FirstName);
		edt_Flight=findViewById(R.id.edt_Flight);
		edt_OriginitingCity=findViewById(R.id.edt_OriginitingCity);
		edt_Terminal=findViewById(R.id.edt_Terminal);

		txt_Driver=findViewById(R.id.txt_Driver);
		txt_Submit = findViewById(R.id.txt_Submit);
		txt_GetQuote = findViewById(R.id.txt_GetQuote); 
		txt_ShowMoreOption = findViewById(R.id.txt_ShowMoreOption); 
		txt_PaymentInformation = findViewById(R.id.txt_PaymentInformation);
		txt_Airport=findViewById(R.id.txt_Airport_val);
		txt_TripInformation = findViewById(R.id.txt_TripInformation);
		txt_title = findViewById(R.id.txt_title);
		txt_VehicleType=findViewById(R.id.txt_VehicleType);
		txt_AirLine=findViewById(R.id.txt_AirLine);
		txt_Airport_label=findViewById(R.id.txt_Airport);
		txt_Passengers=findViewById(R.id.txt_Passengers);
		txt_Luggage=findViewById(R.id.txt_Luggage);

		// Alerts go through the booking tab stack's context, like every dialog in this class.
		customDialog = new CustomDialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);

		ly_VehicleType=findViewById(R.id.ly_VehicleType);
		ly_Driver=findViewById(R.id.ly_Driver);
		ly_PickupDate = findViewById(R.id.ly_PickupDate);
		ly_option_val=findViewById(R.id.ly_option_val);
		ly_AirLine=findViewById(R.id.ly_AirLine);
		ly_Airport_val=findViewById(R.id.ly_Airport_val);

		ly_PickUpLocation=findViewById(R.id.ly_PickUpLocation);
		//spinner intilaztion

		passenger_spinner=findViewById(R.id.passenger_spin);
		payment_spinner=findViewById(R.id.payment_spin);
		luggage_spinner=findViewById(R.id.luggage_spin);


		// Holds the saved email, name, phone, address and pick-list JSON that are read below and
		// in Register_UI.
		common_mypref = getApplicationContext().getSharedPreferences("common_mypref", MODE_PRIVATE);

		// Fonts and listeners are applied only after every view field above has been found; either
		// call would fail on a field that is still null.
		setFontType();
		Register_UI();


		//set email id name cell phone  if its already register
		edt_Email.setText(PrefUtil.getemail(common_mypref));
		// Splits the saved full name on single spaces. The first word fills First Name. With two
		// words the second becomes the last name; with three, the last two are joined by a space.
		// With one word, or four or more, the last name stays empty. An empty saved name splits to
		// one empty word, which leaves both fields empty.
		String splitString[] = PrefUtil.getname(common_mypref).split(" ");
		edt_FirstName.setText(splitString[0]);

		if(splitString.length>3){
			edt_LastName.setText("");
		}
		else if (splitString.length==3) {
			edt_LastName.setText(splitString[1]+" "+splitString[2]);
		}
		else if(splitString.length==2){
			edt_LastName.setText(splitString[1]);
		}
		else{
			edt_LastName.setText("");
		}
		edt_Cellphone.setText(PrefUtil.getphone(common_mypref));

	}
	public void setFontType(){
		// Loads the bold and regular faces from assets; createFromAsset throws if a font file is
		// missing.
		fontMyriadBold = Typeface.createFromAsset(getAssets(), "fonts/MyriadHebrew-Bold.otf");
		fontMyriadApple = Typeface.createFromAsset(getAssets(), "fonts/MyriadHebrew-Regular.otf");

		txt_Submit.setTypeface(fontMyriadApple);
		txt_GetQuote.setTypeface(fontMyriadApple);
		txt_PaymentInformation.setTypeface(fontMyriadApple);
		txt_Airport.setTypeface(fontMyriadApple);
		txt_TripInformation.setTypeface(fontMyriadApple);
		txt_title.setTypeface(fontMyriadApple);
		txt_ShowMoreOption.setTypeface(fontMyriadBold);
		edt_DropOffLocation.setTypeface(fontMyriadApple);
		txt_PickUpLocation.setTypeface(fontMyriadApple);
		edt_PickupComment.setTypeface(fontMyriadApple);
		edt_DropOffComment.setTypeface(fontMyriadApple);
		txt_paymentmethod.setTypeface(fontMyriadApple);
		edt_Cellphone.setTypeface(fontMyriadApple);
		edt_Email.setTypeface(fontMyriadApple);
		edt_FirstName.setTypeface(fontMyriadApple);
		edt_LastName.setTypeface(fontMyriadApple);
		txt_Driver.setTypeface(fontMyriadApple);
		edt_FirstName.setTypeface(fontMyriadApple);
		txt_VehicleType.setTypeface(fontMyriadApple);
		txt_AirLine.setTypeface(fontMyriadApple);
		// Only this heading and the more-options label use the bold face; every other field gets
		// the regular one.
		txt_Airport_label.setTypeface(fontMyriadBold);
		edt_Flight.setTypeface(fontMyriadApple);
		edt_OriginitingCity.setTypeface(fontMyriadApple);
		edt_Terminal.setTypeface(fontMyriadApple);
		txt_Option.setTypeface(fontMyriadApple);
		txt_Passengers.setTypeface(fontMyriadApple);
		txt_Luggage.setTypeface(fontMyriadApple);
		txt_PickupDate.setTypeface(fontMyriadApple);
	}
	Geocoder gcd1;

	public void Register_UI(){

		gcd1 = new Geocoder(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB, Locale.US);
		loginDataPref = getSharedPreferences(Constants.LOGIN_DATA_PREF, MODE_PRIVATE);
		PrefUtil.getUserId(loginDataPref);
		// Caches the pick-list JSON strings. Nothing else in this class reassigns them, so data
		// saved to preferences later is not seen by the dialogs.
		driver_shared = PrefUtil.getDriver(common_mypref);
		vehicle_shared = PrefUtil.getVehicle(common_mypref);
		option_shared  = PrefUtil.getoption(common_mypref);
		Airline_shared = PrefUtil.getAirline(common_mypref);
		Airport_shared = PrefUtil.getAirport(common_mypref);
		Log.v("driver_shared", ""+driver_shared);

		// The saved address pre-fills the pickup field. It is also restored when airport mode is
		// turned off or the email icon is tapped.
		Address = PrefUtil.getAddress(common_mypref);
		txt_PickUpLocation.setText(Address);


		// All three spinners report to onItemSelected, which switches on the spinner's id.
		passenger_spinner.setOnItemSelectedListener(this);
        payment_spinner.setOnItemSelectedListener(this);
        luggage_spinner.setOnItemSelectedListener(this);

        
	}
	ScrollView scroll;
	/**
	 * Shows the driver picker. It parses driver_shared, lists every driver, filters by first-name
	 * prefix as the user types, and on a row tap stores the driver number and writes 'first last'
	 * into txt_Driver.
	 */
	public void data_dialog() {
		final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




		dr_list = dialog.findViewById(R.id.driver_list);

		final EditText edt_search = dialog.findViewById(R.id.search);
		edt_search.requestFocus();
		edt_search.setHint("Enter your driver name");

		try {
			// If parsing fails, driver_jsonarry keeps whatever value it held before.
			driver_jsonarry = new JSONArray(driver_shared);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ad = new Adp_driver(QuickBooking.this, driver_jsonarry);
		dr_list.setAdapter(ad); 
		// Reset so that a tap before any typing indexes the full array.
		flag_list = false;
		dialog.show();

		// The keyboard's search key only hides the keyboard; the filtering itself happens in the
		// text watcher.
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
					Util.hideKeyboard(v);
					handled = true;
				}
				return handled;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rebuilds filter_jsonarray from scratch on each change. It keeps drivers whose
				// lowercased fname starts with the lowercased, trimmed query; for example, ' AB '
				// becomes 'ab' and matches any fname beginning with 'ab' in any case. The list is
				// rebuilt even for an empty query, which matches every row.
				Edt_textlength = edt_search.getText().length();
				JSONObject obj_search;
				boolean flag = false;
				flag_list = true;
				filter_jsonarray = new JSONArray();

				// flag records that at least one driver failed to match.
				for(int i=0;i<driver_jsonarry.length();i++){
					obj_search = new JSONObject();
					try {
						if(driver_jsonarry.getJSONObject(i).getString("fname").toLowerCase().startsWith(edt_search.getText().toString().toLowerCase().trim()  )){
							String f_name = driver_jsonarry.getJSONObject(i).getString("fname");
							String l_name = driver_jsonarry.getJSONObject(i).getString("lname");
							String Driver_no = driver_jsonarry.getJSONObject(i).getString("driver_no");
							obj_search.put("fname", f_name);
							obj_search.put("lname", l_name);
							obj_search.put("driver_no", Driver_no);
							filter_jsonarray.put(obj_search);

						}
						else{
							flag = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// When drivers exist but none match, a single placeholder row with fname and lname
				// 'no record' is shown. An empty driver list leaves flag false, so the filter
				// stays empty and no placeholder is added.
				if(flag&&filter_jsonarray.length()<=0){
					String value="no record";
					try {
						obj_search =new JSONObject();
						obj_search.put("fname",value);
						obj_search.put("lname",value);
						filter_jsonarray.put(obj_search);
					} catch (JSONException e) {
						e.printStackTrace();
					}



				}
				Log.v("json_arraysorting", ""+filter_jsonarray);
				AppendList(filter_jsonarray);

			}


			// Replaces the adapter instead of updating the old one. An empty query (Edt_textlength
			// 0) shows the full driver array again.
			private void AppendList(JSONArray filter_jsonarray2) {
				if(Edt_textlength==0){
					ad = new Adp_driver(QuickBooking.this, driver_jsonarry);
					dr_list.setAdapter(ad);
					ad.notifyDataSetChanged();
				}
				else{
					ad = new Adp_driver(QuickBooking.this, filter_jsonarray2);
					dr_list.setAdapter(ad);
					ad.notifyDataSetChanged();

				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		// Row positions refer to filter_jsonarray after typing and to driver_jsonarry before it;
		// flag_list chooses between the two.
		dr_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        
             TextView tv = view.findViewById(R.id.name);
             // The driver number comes from the tag on the row's name view, not from the JSON
             // array.
             driver_no = tv.getTag().toString();
             Log.v("driver no",""+ driver_no);

			try {
				if(flag_list){
					txt_Driver.setText(filter_jsonarray.getJSONObject(position).getString("fname")+" "+filter_jsonarray.getJSONObject(position).getString("lname"));

				}
				else{
					txt_Driver.setText(driver_jsonarry.getJSONObject(position).getString("fname")+" "+driver_jsonarry.getJSONObject(position).getString("lname"));

				}
				// Dismissed only when the name lookup succeeds; a JSONException leaves the dialog
				// open.
				dialog.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
			}

            }     
        }); 

	}


	/**
	 * Vehicle-type picker, using the same pattern keyed on service_type_desc and service_type_id.
	 * When the parsed list is null or empty, the list is hidden and the no-record text is shown
	 * instead.
	 */
	public void Vehicle_type_data_dialog() {
		// Cleared when the dialog opens; the first keystroke rebuilds it.
		filter_jsonarray=null;

		final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Drawable d = new ColorDrawable(Color.BLACK);
		d.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.setContentView(R.layout.custom_dialog);
		// This transparent drawable replaces the one set just above, so it is the background that
		// stays in effect.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




		vehicle_list = dialog.findViewById(R.id.driver_list);

		final EditText edt_search = dialog.findViewById(R.id.search);
		edt_search.requestFocus();
		edt_search.setHint("Enter your Vehicle Type");

		try {
			vehicle_jsonarry = new JSONArray(vehicle_shared);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TextView txt_norecord=dialog.findViewById(R.id.txt_norecord);
		if(vehicle_jsonarry!=null&& vehicle_jsonarry.length()>0){
			
			vehicle_list.setVisibility(View.VISIBLE);
			txt_norecord.setVisibility(View.GONE);
			adp_vehicle_type = new Adp_vehicle_type(QuickBooking.this, vehicle_jsonarry);
			vehicle_list.setAdapter(adp_vehicle_type);

		}
		else{
			vehicle_list.setVisibility(View.GONE);
			txt_norecord.setVisibility(View.VISIBLE);
		}
		flag_list = false;
		dialog.show();

		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
					Util.hideKeyboard(v);
					handled = true;
				}
				return handled;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Edt_textlength = edt_search.getText().length();
				JSONObject obj_search;
				boolean flag = false;
				flag_list = true;
				filter_jsonarray = new JSONArray();

				// Copies only the description and id of each matching type into a new object.
				for(int i=0;i<vehicle_jsonarry.length();i++){
					obj_search = new JSONObject();
					try {
						if(vehicle_jsonarry.getJSONObject(i).getString("service_type_desc").toLowerCase().startsWith(edt_search.getText().toString().toLowerCase().trim()  )){
						
						String vehicle_namevalue=	vehicle_jsonarry.getJSONObject(i).getString("service_type_desc");
						String vehicle_no=	vehicle_jsonarry.getJSONObject(i).getString("service_type_id");
							Log.v("new jsondata", ""+vehicle_namevalue);
							
							obj_search.put("service_type_desc", vehicle_namevalue);
							obj_search.put("service_type_id", vehicle_no);

							filter_jsonarray.put(obj_search);

						}
						else{
							flag = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The placeholder row carries only service_type_desc and no id.
				if(flag&&filter_jsonarray.length()<=0){
					String value="no record";
					try {
						obj_search =new JSONObject();
						obj_search.put("service_type_desc",value);
						filter_jsonarray.put(obj_search);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
				}
				Log.v("json_arraysorting", ""+filter_jsonarray);
				AppendList_vehicle_type(filter_jsonarray);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		vehicle_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        
             TextView tv = view.findViewById(R.id.name);
             // vehicle_no is sent as vehicle_type later, but only while txt_VehicleType is
             // non-empty.
             vehicle_no = tv.getTag().toString();
             Log.v("vehicle_no",""+ vehicle_no);

			try {

				if(flag_list){
					txt_VehicleType.setText(filter_jsonarray.getJSONObject(position).getString("service_type_desc"));

				}
				else{
					txt_VehicleType.setText(vehicle_jsonarry.getJSONObject(position).getString("service_type_desc"));

				}
				
				dialog.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
			}

            }     
       }); 
		
	}


	

	    /**
	     * Swaps in a new adapter; a zero-length query restores the full vehicle array.
	     */
	    public void AppendList_vehicle_type(JSONArray filter_jsonarray2) {
	    	if(Edt_textlength==0){
				adp_vehicle_type = new Adp_vehicle_type(QuickBooking.this, vehicle_jsonarry);
				vehicle_list.setAdapter(adp_vehicle_type);
				adp_vehicle_type.notifyDataSetChanged();
			}
			else{
				adp_vehicle_type = new Adp_vehicle_type(QuickBooking.this, filter_jsonarray2);
				vehicle_list.setAdapter(adp_vehicle_type);
				adp_vehicle_type.notifyDataSetChanged();
			}
		}
	
	/**
	 * Airport picker that matches on the airport field and puts the original matching objects into
	 * the filter. Choosing an airport writes its name into txt_Airport and its address into the
	 * pickup field, which is how airport mode supplies a pickup address while the pickup row is
	 * hidden.
	 */
	public void Airport_data_dialog() {
		filter_jsonarray=null;

		final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




		airport_list = dialog.findViewById(R.id.driver_list);

		final EditText edt_search = dialog.findViewById(R.id.search);
		edt_search.requestFocus();
		edt_search.setHint("Enter your airport name");

		try {
			airport_jsonarry = new JSONArray(Airport_shared);
			Log.v(" airport_jsonarry", "airport_jsonarry    "+  airport_jsonarry);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		adp_airport = new Adp_airport(QuickBooking.this, airport_jsonarry);
		airport_list.setAdapter(adp_airport);
		flag_list = false;
		dialog.show();

		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
					Util.hideKeyboard(v);
					handled = true;
				}
				return handled;
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Edt_textlength = edt_search.getText().length();
				JSONObject obj_search;
				boolean flag = false;
				flag_list = true;
				filter_jsonarray = new JSONArray();

				for(int i=0;i<airport_jsonarry.length();i++){
					obj_search= new JSONObject();
					try {



						// Unlike the driver and vehicle pickers, the whole airport object is kept,
						// so its address field is still there on click.
						if(airport_jsonarry.getJSONObject(i).getString("airport").toLowerCase().startsWith(edt_search.getText().toString().toLowerCase().trim()  )){
							

							filter_jsonarray.put(airport_jsonarry.getJSONObject(i));
							
						}
						else{
							flag = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The placeholder row has only an airport field, set to 'no record'.
				if(flag&&filter_jsonarray.length()<=0){
					String value="no record";
					try {
						obj_search =new JSONObject();
						obj_search.put("airport",value);
						filter_jsonarray.put(obj_search);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
				}
				Log.v("json_arraysorting", ""+filter_jsonarray);
				AppendList_Airport(filter_jsonarray);

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		airport_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        
			try {

				// Reads the filtered array only when typing has started and a filter exists;
				// otherwise positions index airport_jsonarry.
				if(flag_list&&filter_jsonarray!=null){
					 TextView tv = view.findViewById(R.id.name);
					 Log.v("setOnItemClickListener", ""+tv.getTag().toString());
					 Airline_shared = tv.getTag().toString();
					txt_Airport.setText(filter_jsonarray.getJSONObject(position).getString("airport"));
					// The airport's address replaces whatever pickup location was there before.
					txt_PickUpLocation.setText(filter_jsonarray.getJSONObject(position).getString("address"));
                    Airport = filter_jsonarray.getJSONObject(position).getString("airport");
                    Log.v("Airport", ""+Airport);
                    dialog.dismiss();

				}
				else{
					 TextView tv = view.findViewById(R.id.name);
					 Log.v("setOnItemClickListener", ""+tv.getTag().toString());
					 Airline_shared = tv.getTag().toString();

					txt_Airport.setText(airport_jsonarry.getJSONObject(position).getString("airport"));
					txt_PickUpLocation.setText(airport_jsonarry.getJSONObject(position).getString("address"));
                     Airport = airport_jsonarry.getJSONObject(position).getString("airport");
                     Log.v("Airport", ""+Airport);
				}
				dialog.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
			}

            }     
       }); 
	
	}


	

	    public void AppendList_Airport(JSONArray filter_jsonarray2) {
	    	if(Edt_textlength==0){
				adp_airport = new Adp_airport(QuickBooking.this, airport_jsonarry);
				airport_list.setAdapter(adp_airport);
				adp_airport.notifyDataSetChanged();
			}
			else{
				adp_airport = new Adp_airport(QuickBooking.this, filter_jsonarray2);
				airport_list.setAdapter(adp_airport);
				adp_airport.notifyDataSetChanged();
			}
		}
	    
		/**
		 * Airline picker that matches on the airline field. Tapping the 'no record' placeholder
		 * just closes the dialog and leaves txt_AirLine unchanged.
		 */
		public void Airlines_data_dialog() {
			filter_jsonarray=null;

			final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




			airlines_list = dialog.findViewById(R.id.driver_list);

			final EditText edt_search = dialog.findViewById(R.id.search);
			edt_search.requestFocus();
			edt_search.setHint("Enter your airlines name");

			try {
				airline_jsonarry = new JSONArray(Airline_shared);
				Log.v("airline_jsonarry", "airline_jsonarry "+  airline_jsonarry);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			adp_airline = new Adp_airline(QuickBooking.this, airline_jsonarry);
			airlines_list.setAdapter(adp_airline);
			flag_list = false;

			dialog.show();

			edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
						Util.hideKeyboard(v);
						handled = true;
					}
					return handled;
				}
			});
			edt_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Reset before the length is read; the order makes no difference to the
					// result.
					filter_jsonarray = new JSONArray();
					Edt_textlength = edt_search.getText().length();
					JSONObject obj_search;
					boolean flag = false;
					flag_list = true;

					for(int i=0;i<airline_jsonarry.length();i++){
						obj_search= new JSONObject();
						try {
							if(airline_jsonarry.getJSONObject(i).getString("airline").toLowerCase().startsWith(edt_search.getText().toString().toLowerCase().trim()  )){
								
								Log.v("airline_jsonarry", "airline_jsonarry_inner  "+airline_jsonarry.getJSONObject(i));
								filter_jsonarray.put(airline_jsonarry.getJSONObject(i));

							}
							else{
								flag = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if(flag&&filter_jsonarray.length()<=0){
						String value="no record";
						try {
							obj_search =new JSONObject();
							obj_search.put("airline",value);
							filter_jsonarray.put(obj_search);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						
					}
					Log.v("json_arraysorting", ""+filter_jsonarray);
					AppendList_Airlines(filter_jsonarray);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});



			airlines_list.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
	        
				try {

					// Dismissed before the row is read, so the dialog closes even when the lookup
					// throws.
					dialog.dismiss();

					if(flag_list){
						String temp_value = filter_jsonarray.getJSONObject(position).getString("airline");
						Log.v("Airline", ""+temp_value);
						// Skips the placeholder row so that 'no record' is never written into the
						// form.
						if(!temp_value.equalsIgnoreCase("no record")){
							Log.v("Airline", ""+filter_jsonarray.getJSONObject(position).getString("airline"));

							txt_AirLine.setText(filter_jsonarray.getJSONObject(position).getString("airline"));
						 }
					}
					else{
						Log.v("Airline", ""+airline_jsonarry.getJSONObject(position).getString("airline"));

						txt_AirLine.setText(airline_jsonarry.getJSONObject(position).getString("airline"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

	            }     
	       }); 
			
		}


		

		    /**
		     * Same adapter swap as the other pickers: full airline array for an empty query,
		     * filtered rows otherwise.
		     */
		    public void AppendList_Airlines(JSONArray filter_jsonarray2) {
		    	if(Edt_textlength==0){
					adp_airline = new Adp_airline(QuickBooking.this, airline_jsonarry);
					airlines_list.setAdapter(adp_airline);
					adp_airline.notifyDataSetChanged();
				}
				else{
					adp_airline = new Adp_airline(QuickBooking.this, filter_jsonarray2);
					airlines_list.setAdapter(adp_airline);
					adp_airline.notifyDataSetChanged();
					Log.v("filter_jsonarray2", "filter_jsonarray2 "+filter_jsonarray2);
				}
			}
		    
				
				/**
				 * Air-option picker over a plain array of strings instead of objects. It stores
				 * its list view in airlines_list, so that field belongs to whichever of the two
				 * dialogs was opened last.
				 */
				public void option_data_dialog() {
					filter_jsonarray=null;

					final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




					airlines_list = dialog.findViewById(R.id.driver_list);

					final EditText edt_search = dialog.findViewById(R.id.search);
					edt_search.requestFocus();
					edt_search.setHint("Enter your option type");

					try {
						option_jsonarry = new JSONArray(option_shared);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adp_Option = new Adp_Option(QuickBooking.this, option_jsonarry);
					airlines_list.setAdapter(adp_Option);
					flag_list = false;

					

					dialog.show();

					edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
								Util.hideKeyboard(v);
								handled = true;
							}
							return handled;
						}
					});
					edt_search.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

							Edt_textlength = edt_search.getText().length();
							JSONObject obj_search;
							boolean flag = false;
							flag_list = true;
							filter_jsonarray = new JSONArray();

							for(int i=0;i<option_jsonarry.length();i++){
								obj_search = new JSONObject();
								try {
									// Entries are plain strings and are compared directly with the
									// lowercased, trimmed query.
									if(option_jsonarry.getString(i).toLowerCase().startsWith(edt_search.getText().toString().toLowerCase().trim()  )){
										

										filter_jsonarray.put(option_jsonarry.getString(i));

										
									}
									else{
										flag = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// The placeholder here is the bare string 'no record', not an object.
							if(flag&&filter_jsonarray.length()<=0){
								String value="no record";
								filter_jsonarray.put(value);

							}
							Log.v("json_arraysorting", ""+filter_jsonarray);
							AppendList_option(filter_jsonarray);

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});



					airlines_list.setOnItemClickListener(new OnItemClickListener() {
			            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
			        
						try {

							if(flag_list){
								// Tapping the placeholder closes the dialog and leaves txt_Option
								// unchanged.
								if(!filter_jsonarray.getString(position).equalsIgnoreCase("no record")){
									txt_Option.setText(filter_jsonarray.getString(position));
								}
							}
							else{
								txt_Option.setText(option_jsonarry.getString(position));

							}
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
						}

			            }     
			       }); 
					
				}


				

				    /**
				     * Shows all options for an empty query and the filtered strings otherwise.
				     */
				    public void AppendList_option(JSONArray filter_jsonarray2) {
				    	if(Edt_textlength==0){
							adp_Option = new Adp_Option(QuickBooking.this, option_jsonarry);
							airlines_list.setAdapter(adp_Option);
							adp_Option.notifyDataSetChanged();
						}
						else{
							adp_Option = new Adp_Option(QuickBooking.this, filter_jsonarray2);
							airlines_list.setAdapter(adp_Option);
							adp_Option.notifyDataSetChanged();
						}
					}
				    
		/**
		 * Location search dialog. The typed keyword is posted to the location endpoint, and the
		 * reply, handled in setBackApiResponse, fills location_list. An argument of 'pick' (in any
		 * case) sends the tapped result to the pickup field; any other value fills drop-off.
		 */
		public void Getlocation_data_dialog(final String string) {
			location_array = new JSONArray();
			final Dialog dialog = new Dialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			Util.showKeyboard(viewToLoad);

			location_list = dialog.findViewById(R.id.driver_list);

			final EditText edt_search = dialog.findViewById(R.id.search);
			edt_search.requestFocus();
			edt_search.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;

					if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
						// Empty text sends nothing, but the search action still counts as handled.
						if(edt_search.getText().length()>0){
							// When offline, an alert is shown instead of sending a request.
							if(util.checkInternetConnection()){
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
								nameValuePairs.add(new BasicNameValuePair("keyword", edt_search.getText().toString()));
								HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.getlocation_data_URL_ID);
								httpHelper.execute("POSTPAIR","https://www.cab-booking.example/API_ODBC/get_location.php");
								Util.hideKeyboard(v);
							}
							else
							{

								customDialog.showAlert("Internet connection is not available.");
							}
						}

						handled = true;
					}
					return handled;
				}
			});

			// The search icon sends the same request as the keyboard's search action.
			ImageView img_search = dialog.findViewById(R.id.search_location);
			img_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(edt_search.getText().length()>0){
						if(util.checkInternetConnection()){
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("keyword", edt_search.getText().toString()));
							HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.getlocation_data_URL_ID);
							httpHelper.execute("POSTPAIR","https://www.cab-booking.example/API_ODBC/get_location.php");
							Util.hideKeyboard(v);
						}
						else
						{

							customDialog.showAlert("Internet connection is not available.");
						}
					}
				}
			});
			edt_search.setHint("Enter your Location ");

			dialog.show();
			// Rows index location_jsonarray, the array from the most recent location reply.
			location_list.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {

				try {
					if(string.equalsIgnoreCase("pick")){
						txt_PickUpLocation.setText(location_jsonarray.getString(position));
					}
					else{
						edt_DropOffLocation.setText(location_jsonarray.getString(position));
					}
					dialog.dismiss();

					
				} catch (JSONException e) {
					e.printStackTrace();
				}

	            }     
	       }); 

			
		}



		/**
		 * Created in init before Register_UI runs; most alerts and error messages go through it.
		 */
		CustomDialog customDialog;
		/**
		 * Single callback for every HTTP reply from this screen, dispatched on APIID. Each reply
		 * is JSON with a status. 'fail' shows its result text, an unknown status shows the raw
		 * reply, and 'redirect' (location, booking and estimate replies) opens result.url in a
		 * browser. Any exception, such as a non-JSON body or a missing key, lands in the catch at
		 * the bottom, which shows the raw reply.
		 */
		@Override
		public void setBackApiResponse(String result, int APIID) {
			Log.v("Quick", "setBackApiResponse");

			try{
				// A reply equal to the internet-not-available string resource is shown as-is,
				// without parsing.
				if (result.equals(getResources().getString(R.string.internet_not_available))) {
					customDialog.showAlert("", result);
				} else {
					if (APIID == Constants.AVAILABLE_DRIVER_URL_ID) {
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("success")) {
							driver_jsonarry = jObj.getJSONArray("result");
							// Stores the whole reply string in preferences, not just the result
							// array.
							PrefUtil.setDriver(common_mypref, result);
						}
						else if (status.equalsIgnoreCase("fail")) {
							String message = jObj.getString("result");
							customDialog.showAlert("", message);
						} else {
							customDialog.showAlert(result);
						}
					}
					if (APIID == Constants.AIRPORT_URL_ID) {
						Log.v("Response", "response_AIRPORT_URL_ID" + result);
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("success")) {
							airport_jsonarry = jObj.getJSONArray("result");
							// On success the airport picker opens.
							Airport_data_dialog();
						}
						else if (status.equalsIgnoreCase("fail")) {
							String message = jObj.getString("result");
							customDialog.showAlert("", message);
						} else {
							customDialog.showAlert(result);
						}
					}
					if (APIID == Constants.getlocation_data_URL_ID) {
						Log.v("Response", "response_getlocation_URL_ID" + result);
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("redirect")) {
							JSONObject jObjResult = jObj.getJSONObject("result");
							String url = jObjResult.getString("url");
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
						else if (status.equalsIgnoreCase("success")) {
							location_jsonarray = jObj.getJSONArray("result");
							// The adapter goes onto location_list, which belongs to the dialog
							// most recently opened by Getlocation_data_dialog.
							adp_Location = new Adp_Location(QuickBooking.this, location_jsonarray);
							location_list.setAdapter(adp_Location);
						}
						else if (status.equalsIgnoreCase("fail")) {
							String message = jObj.getString("result");
							customDialog.showAlert("", message);
						} else {
							customDialog.showAlert(result);
						}
					}
				
					if (APIID == Constants.AIRLINES_URL_ID) {
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("success")) {
							airline_jsonarry = jObj.getJSONArray("result");
							// On success the airline picker opens.
							Airlines_data_dialog();
						} else if (status.equalsIgnoreCase("fail")) {
							String message = jObj.getString("result");
							customDialog.showAlert("", message);
						} else {
							customDialog.showAlert(result);
						}
					}
					// Booking reply: the second step after a successful estimate, or the retry
					// sent from showAlert_booking.
					if (APIID == Constants.BOOKING_URL_ID) {
						Log.v("Response", "response_BOOKING_URL_ID" + result);
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("redirect")) {
							JSONObject jObjResult = jObj.getJSONObject("result");
							String url = jObjResult.getString("url");
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
						else if (status.equalsIgnoreCase("success")) {
							// result is read before branching, so a success reply without a result
							// object falls into the catch block.
							JSONObject jObj_result = jObj.getJSONObject("result");
							// commit is true only after Get Quote. The form values and the
							// estimate are then handed to the estimation screen, which is pushed
							// onto the booking tab's stack.
							if (commit) {
								Intent i = new Intent(QuickBooking.this, QuickBookingEstimation.class);
								i.putExtra("pi_location", txt_PickUpLocation.getText().toString());
								i.putExtra("pi_comment", edt_PickupComment.getText().toString());
								i.putExtra("drop_location", edt_DropOffLocation.getText().toString());
								i.putExtra("drop_comment", edt_DropOffComment.getText().toString());
								i.putExtra("cellphone", edt_Cellphone.getText().toString());
								i.putExtra("distance", distance);
								i.putExtra("email", edt_Email.getText().toString());
								i.putExtra("f_name", edt_FirstName.getText().toString());
								i.putExtra("l_name", edt_LastName.getText().toString());
								i.putExtra("Driver_no", txt_Driver.getText().toString());
								i.putExtra("Driver_number", driver_no);
								i.putExtra("vehicle_no", txt_VehicleType.getText().toString());
								i.putExtra("vehicle_number", vehicle_no);
								i.putExtra("passenger", txt_Passengers.getText().toString());
								i.putExtra("luggage", txt_Luggage.getText().toString());
								i.putExtra("Airport", txt_Airport.getText().toString());
								i.putExtra("airline", txt_AirLine.getText().toString());
								i.putExtra("flight_no", edt_Flight.getText().toString());
								i.putExtra("terminal", edt_Terminal.getText().toString());
								i.putExtra("option", txt_Option.getText().toString());
								i.putExtra("originity", edt_OriginitingCity.getText().toString());

								// After a retry through showAlert_booking, date carries the time
								// moved 30 minutes later while date_24 keeps the picked time;
								// otherwise both carry the picked time.
								if(increase_flag){
									i.putExtra("date_24", datetime_24);
									i.putExtra("date", increase_30);
								}else{
									i.putExtra("date_24", datetime_24);
									i.putExtra("date", datetime_24);
								}
								i.putExtra("payment", txt_paymentmethod.getText().toString());
								i.putExtra("esti_price", estimated_price);
								ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB.push("quickbookingestimation", i);
								Log.v("booking_jarray", "booking_jarray" + booking_jsonarry);

							} else {
								// Submit path: the alert shows quote_msg followed by the
								// confirmation number, and the form is then cleared.
								String Message = jObj_result.getString("quote_msg")+"\n Your confirmation number is  "+jObj_result.getString("confirmation_no");
								Log.v("message_if", "message_if" + Message);
								showAlert(Message);
								clearField();
							}
						} else {
							if (status.equalsIgnoreCase("fail")) {
								// A 'fail' booking reply nests its message under result.quote_msg,
								// unlike the other endpoints.
								String Message = jObj.getJSONObject("result").getString("quote_msg");
								customDialog.showAlert(Message);
							}
							else if (status.equalsIgnoreCase("error")) {
								// 'error' offers a retry through showAlert_booking, which uses the
								// later time.
								String Message = jObj.getString("result");
								Log.v("message_else", "message_else" + Message);
								showAlert_booking(Message);
							}  else {
								customDialog.showAlert(result);
							}
						}
					}
					// A successful estimate leads straight into the booking request, built with
					// the fresh price and distance.
					if (APIID == Constants.ESTIMATED_URL_ID) {
						Log.v("Response", "response_ESTIMATED_URL_ID" + result);
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("redirect")) {
							JSONObject jObjResult = jObj.getJSONObject("result");
							String url = jObjResult.getString("url");
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
						else if (status.equalsIgnoreCase("success")) {
							// Formats the price with two decimals and a dot separator whatever the
							// device locale: '12.5' becomes '12.50' and '7' becomes '7.00'. A
							// non-numeric value throws into the catch block.
							DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
							estimated_price = decimalFormat.format(Double.parseDouble(jObj.getJSONObject("result").getString("estimated_price")));
							distance = jObj.getJSONObject("result").getString("distance");
							Log.v("estimated ", "" + estimated_price + "  distance" + distance);
							String payment_selected_no;
							// 'Credit card' in any case maps to method 2; anything else, including
							// no choice, maps to 1.
							if (txt_paymentmethod.getText().toString().equalsIgnoreCase("Credit card")) {
								payment_selected_no = "2";
							} else {
								payment_selected_no = "1";
							}

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							// replace_pickuplocation is the pickup text with commas turned into
							// spaces, set when the button was clicked.
							nameValuePairs.add(new BasicNameValuePair("staring_address", "" + replace_pickuplocation));
							nameValuePairs.add(new BasicNameValuePair("ending_address", "" + isnull(edt_DropOffLocation.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("time", "" + isnull(datetime_24)));
							nameValuePairs.add(new BasicNameValuePair("phone", "" + isnull(edt_Cellphone.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("email", "" + isnull(edt_Email.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("method", "" + isnull(payment_selected_no)));
							nameValuePairs.add(new BasicNameValuePair("fname", "" + isnull(edt_FirstName.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("lname", "" + isnull(edt_LastName.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("price", "" + isnull(estimated_price)));
							nameValuePairs.add(new BasicNameValuePair("driver", "" + isnull(driver_no)));

							// Defaults for empty fields: vehicle_type 1, passengers 1, luggage 0
							// and airport 0.
							if (txt_VehicleType.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("vehicle_type", "" + isnull(vehicle_no)));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("vehicle_type", "" + isnull("1")));

							}
							if (txt_Passengers.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("passengers", "" + isnull(txt_Passengers.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("passengers", "" + isnull("1")));

							}
							if (txt_Luggage.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("luggage", "" + isnull(txt_Luggage.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("luggage", "" + isnull("0")));

							}
							if (txt_Airport.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("airport", "" + isnull(txt_Airport.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("airport", "" + isnull("0")));

							}
							nameValuePairs.add(new BasicNameValuePair("airline", "" + isnull(txt_AirLine.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("fightNo", "" + isnull(edt_Flight.getText().toString())));
							// airfrom is always sent empty.
							nameValuePairs.add(new BasicNameValuePair("airfrom", ""));
							nameValuePairs.add(new BasicNameValuePair("terminal", "" + isnull(edt_Terminal.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("airoption",""+isnull(txt_Option.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("dbDistance", "" + isnull(distance)));
							nameValuePairs.add(new BasicNameValuePair("pickupcomment", "" + isnull(edt_PickupComment.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("dropcomment", "" + isnull(edt_DropOffComment.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("device", "AND"));
							// is_DC is 'Yes' on this first booking attempt and 'No' on the retry
							// from showAlert_booking.
							nameValuePairs.add(new BasicNameValuePair("is_DC", "Yes"));
							// Cleared so that a success reply to this first attempt passes the
							// picked time, not increase_30, as date.
							increase_flag = false;
							if (call_api) {
								nameValuePairs.add(new BasicNameValuePair("btn", "quote"));
							} else {
								nameValuePairs.add(new BasicNameValuePair("btn","submit"));
							}
							HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.BOOKING_URL_ID);
							httpHelper.execute("POSTPAIR", "https://www.cab-booking.example/API_ODBC/booking.php");
						}
						else if (status.equalsIgnoreCase("fail")) {
							String message = jObj.getString("result");
							customDialog.showAlert("", message);
						} else {
							customDialog.showAlert(result);
						}
					}
				}

			}catch(Exception e){
				e.printStackTrace();
				customDialog.showAlert(result);
			}
		}


		/**
		 * Maps null or empty to an empty string and returns any other value unchanged: null gives
		 * '' and 'abc' gives 'abc'. Because callers prepend "", this keeps the literal text 'null'
		 * out of the request.
		 */
		public String isnull(String str){
			if(str==null || str.length()<=0){
				str="";
			}
			return str;
		}
		/**
		 * 'on' while the airport section is shown; validation reads it to decide which fields are
		 * required.
		 */
		String status_airport = "";
		LinearLayout ly_PickupDate, ly_VehicleType,ly_option_val,ly_Driver,ly_AirLine,ly_Airport_val,ly_PickUpLocation;


		/**
		 * Dispatches taps by view id to the pickers, the two section toggles and the two booking
		 * buttons.
		 */
		public void clickEvent(View v) {

			switch (v.getId()) {

			// Puts the saved address back into the pickup field.
			case R.id.img_email:
				Address = PrefUtil.getAddress(common_mypref);
				txt_PickUpLocation.setText(Address);
				break;

			case R.id.txt_PickUpLocation:
				Getlocation_data_dialog("pick");
				break;

			case R.id.img_noti_push_noti:

				// The image's tag holds its current state, 'on' or 'off'. A tap flips it, swaps
				// the icon and shows or hides the airport section.
				String tag = v.getTag().toString();
				ImageView img = (ImageView)v;
				LinearLayout Air_main=findViewById(R.id.Airport_main);

				if(tag.equalsIgnoreCase("off")){
					v.setTag("on");
					status_airport = "on";
					img.setImageResource(R.drawable.noti_icon_on);

					Air_main.setVisibility(View.VISIBLE);
					// Airport mode hides the pickup row; the chosen airport's address then fills
					// the pickup text.
					ly_PickUpLocation.setVisibility(View.GONE);

					// Airport fields are cleared in both directions, so no values carry over
					// between modes.
					txt_Airport.setText("");
					txt_AirLine.setText("");
					txt_Option.setText("");
					edt_Flight.setText("");
					edt_OriginitingCity.setText("");
					edt_Terminal.setText("");

				}
				else{
					v.setTag("off");
					status_airport = "off";
					ly_PickUpLocation.setVisibility(View.VISIBLE);

					img.setImageResource(R.drawable.noti_icon_off);
					Air_main.setVisibility(View.GONE);
					// Leaving airport mode puts the saved address back in place of any airport
					// address.
					txt_PickUpLocation.setText(Address);
					txt_Airport.setText("");
					txt_AirLine.setText("");
					txt_Option.setText("");
					edt_Flight.setText("");
					edt_OriginitingCity.setText("");
					edt_Terminal.setText("");

				}
				break;
				// linearlayout call functin  Airport_data_dialog()
			case R.id.ly_Airport_val:
				Airport_data_dialog();
				break;

				//linearlayout call functin Airline_data_dialog() only once an airport is selected
			case R.id.ly_AirLine:
				// An airline can be picked only after an airport has been chosen.
				if(txt_Airport.getText().toString()!=null&&txt_Airport.getText().toString().length()>0){
					Airlines_data_dialog();
				}
				else{
					customDialog.showAlert("Please select airport");
				}

				break;

			case R.id. ly_option_val:
				option_data_dialog();
				break;


			case R.id.drop_location:
				Getlocation_data_dialog("drop");
				break;
			case R.id.ly_PickupDate:
				date();
				break;

			case R.id.ly_Driver:
				data_dialog();
				break;
			case R.id.img_moreoption:
				// The same tag toggle for the more-options section, where 'on' means shown.
				String tag_option = v.getTag().toString();
				ImageView img_moreoption = (ImageView)v;
				LinearLayout option_main=findViewById(R.id.option_main);

				if(tag_option.equalsIgnoreCase("on")){
					v.setTag("off");
					img_moreoption.setImageResource(R.drawable.moreoption);
					option_main.setVisibility(View.GONE);
				}
				else{
					v.setTag("on");
					img_moreoption.setImageResource(R.drawable.minus_option);
					option_main.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.ly_VehicleType:
				Vehicle_type_data_dialog();
				break;
			case R.id.txt_Submit:
				Util.ButtonClickEffect(v);

				// Both buttons validate first, then post pickup and drop-off to the estimate
				// endpoint; the booking request is sent only when the estimate reply arrives.
				// Submit sets call_api and commit to false, so the booking goes out as 'submit'
				// and its success shows a confirmation.
				if (validation()) {
					if (util.checkInternetConnection()) {
						call_api = false;
						replace_pickuplocation = txt_PickUpLocation.getText().toString();
						// Commas become spaces, so 'Main St, Town' becomes 'Main St  Town' with
						// two spaces. This form is sent here and in the later booking request.
						replace_pickuplocation=replace_pickuplocation.replace(",", " ");
						Log.v("string replace", ""+replace_pickuplocation);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("starting_add","" + replace_pickuplocation));
						nameValuePairs.add(new BasicNameValuePair("ending_add","" +  edt_DropOffLocation.getText().toString()));
						HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.ESTIMATED_URL_ID);
						httpHelper.execute("POSTPAIR", "https://www.cab-booking.example/API_ODBC/estimated_price.php");
						commit=false;
					} else {
						customDialog.showAlert("Internet connection is not available.");
					}
				}

				break;

			case R.id.txt_GetQuote:
				Util.ButtonClickEffect(v);
				if (validation()) {

					if (util.checkInternetConnection()) {
						// Get Quote sets both flags to true: the booking goes out as 'quote', and
						// its success opens the estimation screen.
						call_api = true;
						replace_pickuplocation = txt_PickUpLocation.getText().toString();
						replace_pickuplocation=replace_pickuplocation.replace(",", " ");

						Log.v("string replace", ""+replace_pickuplocation);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						// The estimate here receives the pickup text with its commas; only the
						// later booking request uses the replaced form.
						nameValuePairs.add(new BasicNameValuePair("starting_add","" + txt_PickUpLocation.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("ending_add","" +  edt_DropOffLocation.getText().toString()));
						HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.ESTIMATED_URL_ID);
						httpHelper.execute("POSTPAIR", "https://www.cab-booking.example/API_ODBC/estimated_price.php");
						commit=true;

					} else {

						customDialog.showAlert("Internet connection is not available.");
					}
				} 
				break;
			}

		}

		String estimated_price,replace_pickuplocation;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			switch (parent.getId()) {

			case R.id.payment_spin:
				String payment = parent.getItemAtPosition(position).toString();
				if (payment.equalsIgnoreCase("Payment Option")) {
					payment = "";
				}
				txt_paymentmethod.setText(payment);
				break;

			case R.id.passenger_spin:
				String passenger = parent.getItemAtPosition(position).toString();
				if (passenger.equalsIgnoreCase("No Of Passenger")) {
					passenger = "";
				}
				txt_Passengers.setText(passenger);
				break;

			case R.id.luggage_spin:
				String luggage = parent.getItemAtPosition(position).toString();
				if (luggage.equalsIgnoreCase("No Of Luggage")) {
					luggage = "";
				}
				txt_Luggage.setText(luggage);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		String date_original;
		/**
		 * Opens a date picker set to today. A date earlier than the moment the picker opened
		 * raises an alert, keeps today's date in MM-dd-yyyy form and asks for no time. Today or a
		 * later date is stored as yyyy-MM-dd in date_original and opens the time picker.
		 */
		public void date() {
			final Calendar calendar = Calendar.getInstance();
			int mYear = calendar.get(Calendar.YEAR);
			int mMonth = calendar.get(Calendar.MONTH);
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = new DatePickerDialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB, new DatePickerDialog.OnDateSetListener() {

				// Counts callbacks starting from 1 and increments before acting. The first
				// callback sees 2 and acts; a second callback for the same dialog sees 3 and is
				// ignored.
				int timesCalled = 1;

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


					final Calendar calender_parse = Calendar.getInstance();
					// Keeps the current time of day, so picking today gives a moment just after
					// currentDate and passes the before check.
					calender_parse.set(year, monthOfYear, 
							dayOfMonth);



					timesCalled++;

					try{

						final Date currentDate = calendar.getTime(); 
						SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
						String formattedDate = df.format(calendar.getTime());

						SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
						final Date dateInput = calender_parse.getTime();


						if(dateInput.before(currentDate)){

							if(timesCalled%2==0){
								customDialog.showAlert("Date must be greater than current date");

							}
							// Only today's date is stored; txt_PickupDate is left unchanged.
							date_original=formattedDate;


						}
						else{
							date_original = output.format(dateInput);
							if(timesCalled%2==0){

								time();
							}

						}




					}catch(Exception e){
						e.printStackTrace();
					}

				}
			}, mYear, mMonth, mDay);
			dpd.show();
		}


		/**
		 * Opens a 12-hour time picker at 12:00 AM and combines the picked time with date_original.
		 * For today, the time must be later than now; otherwise an alert appears on even callbacks
		 * and nothing is stored. Any time is accepted for another day. On success txt_PickupDate
		 * shows 'date hh:mm a', datetime_24 holds 'date HH:mm', and increase_30 holds the same
		 * moment 30 minutes later.
		 */
		public void time(){
			int mHour = 0, mMinute = 0;
			TimePickerDialog tpd = new TimePickerDialog(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB, new TimePickerDialog.OnTimeSetListener() {

				// The same odd/even callback counter as in date(), so only the first callback per
				// dialog raises the alert.
				int timesCalled_second = 1;



				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					// Builds 'H:m' without padding: 9 and 5 give '9:5', which HH:mm parses as
					// 09:05 and which is reformatted as '09:05' and '09:05 AM'.
					String datetime=hourOfDay+":"+minute;
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					SimpleDateFormat sdf_am =new SimpleDateFormat("hh:mm a");

					timesCalled_second++;
					try {
						Date dateObj = sdf.parse(datetime);

						Calendar cal_picked_time = Calendar.getInstance();
						cal_picked_time.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal_picked_time.set(Calendar.MINUTE, minute);

						Calendar cal_current = Calendar.getInstance();
						SimpleDateFormat sdf30 = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat sdf30Target = new SimpleDateFormat("yyyy-MM-dd HH:mm");


						Date date30 = sdf30.parse(date_original);



						Calendar cal_selected_30 = Calendar.getInstance();
						cal_selected_30.setTime(date30);
						cal_selected_30.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal_selected_30.set(Calendar.MINUTE, minute);

						// Adding 30 minutes rolls over hours and days, so 23:45 becomes 00:15 on
						// the following day.
						cal_selected_30.add(Calendar.MINUTE, 30);


						increase_30 = sdf30Target.format(cal_selected_30.getTime());


						SimpleDateFormat dateFormat_second = new SimpleDateFormat( "yyyy-MM-dd");


						// The format-then-parse round trips put both the selected day and today at
						// midnight, so the equality test compares days only.
						Date date_sele = dateFormat_second.parse(date_original);
						final String date_string = dateFormat_second.format(date_sele);
						Date date2 = dateFormat_second.parse(date_string);
						Calendar cal_selected = Calendar.getInstance();
						cal_selected.setTime(date2);



						String date_2_inner = dateFormat_second.format(new Date());
						Date date_22_inner = dateFormat_second.parse(date_2_inner);

						Calendar cal_today = Calendar.getInstance();
						cal_today.setTime(date_22_inner);


						final String originaltime = sdf.format(dateObj);

						String originaltime_am =sdf_am.format(dateObj);


						if(cal_selected.getTime().equals(cal_today.getTime())){

							// cal_picked_time is today at the picked hour and minute, with seconds
							// taken from the current moment.
							if(cal_picked_time.getTime().after(cal_current.getTime())){

								if(date_original.length()>0){
									txt_PickupDate.setText(date_original+" "+originaltime_am);

									datetime_24 =date_original+" "+ originaltime;
									Log.v("date_24", "date_24"+datetime_24);

								}

							}



							else{
								if(timesCalled_second%2==0){
									customDialog.showAlert("Please choice a later time.");
								}


							}


						}
						else{
							// For a day other than today, the picked time is stored without any
							// check against the clock.
							datetime_24 =date_original+" "+ originaltime;
							Log.v("date_24", "date_24"+datetime_24);
							txt_PickupDate.setText(date_original+" "+originaltime_am);



						}




					} catch (final ParseException e) {
						e.printStackTrace();
					}




				}

			}, mHour, mMinute, false);
			tpd.show();
		}
		/**
		 * Returns true only when every required field is filled. In airport mode with an airport
		 * chosen, it checks airline, air option, pickup, drop-off and date in that order. In
		 * airport mode without an airport, it asks for one. Otherwise it checks pickup, drop-off
		 * and date. Only the first missing field is reported, and sp_dialog names it so the
		 * alert's OK opens that picker.
		 */
		public boolean validation() {
			boolean isvalid = false;

			if(status_airport.trim().equalsIgnoreCase("on")){
				if(txt_Airport.getText().toString().length()>0){

					if(txt_AirLine.getText().toString().length()==0){

						showAlert_dialog("Please Select  Airlines");
						sp_dialog = "Airlines";
					}else if(txt_Option.getText().toString().length()==0){

						showAlert_dialog("Please Select  AirOption");
						sp_dialog = "AirOption";

					}
					else if (txt_PickUpLocation.getText().toString().trim().length() == 0) {

						showAlert_dialog("Please enter Pick-Up Location");
						sp_dialog = "Pick-Up";

					}
					else if (edt_DropOffLocation.getText().toString().trim().length() == 0) {
						showAlert_dialog("Please enter Drop Off Location");
						sp_dialog = "Drop";

					}
					else if(txt_PickupDate.getText().toString().trim().length()==0){

						showAlert_dialog("Please enter PickupDate");
						sp_dialog = "PickupDate";

					}
					else{
						isvalid = true;

					} 
				}
				else{
					if(txt_Airport.getText().toString().length()==0){	
						showAlert_dialog("Please Select  Airport");
						sp_dialog = "Airport";

					}


				}

			}
			else{			


				if (txt_PickUpLocation.getText().toString().trim().length() == 0) {

					showAlert_dialog("Please enter Pick-Up Location");
					sp_dialog = "Pick-Up";

				}
				else if (edt_DropOffLocation.getText().toString().trim().length() == 0) {
					showAlert_dialog("Please enter Drop Off Location");
					sp_dialog = "Drop";

				}
				else if(txt_PickupDate.getText().toString().trim().length()==0){

					showAlert_dialog("Please enter PickupDate");
					sp_dialog = "PickupDate";

				}
				else{
					isvalid = true;

				} 
			}
			return isvalid;

		}

		/**
		 * True when the whole text matches Android's EMAIL_ADDRESS pattern.
		 */
		boolean isEmailValid(CharSequence email) {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		ListView location_list;
		Adp_Location adp_Location;
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
		}
		
		AlertDialog alertDialog;
		/**
		 * Picker to open after a validation alert; it is cleared once that picker has been opened.
		 */
		String sp_dialog="";
		
		/**
		 * Centred one-button alert. On OK it opens the picker named by sp_dialog and clears it,
		 * which takes the user straight to the missing field.
		 */
		public void showAlert_dialog(String msg){

			  AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);
			  builder.setMessage(msg);

			  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			      dialog.dismiss();
			   if(sp_dialog.length()>0){
				   if(sp_dialog.equalsIgnoreCase("Airport")){
					   Airport_data_dialog();
					   sp_dialog="";
				   }
				   else  if(sp_dialog.equalsIgnoreCase("Airlines")){
					   Airlines_data_dialog();
					   sp_dialog="";
				   }
				   else  if(sp_dialog.equalsIgnoreCase("AirOption")){
					   option_data_dialog();
					   sp_dialog="";
				   }
				   else  if(sp_dialog.equalsIgnoreCase("Pick-Up")){
					   Getlocation_data_dialog("pick");
					   sp_dialog="";
				   }
				   else  if(sp_dialog.equalsIgnoreCase("Drop")){
					   Getlocation_data_dialog("drop");
					   sp_dialog="";
				   }
				   else  if(sp_dialog.equalsIgnoreCase("PickupDate")){
					   date();
					   sp_dialog="";
				   }
				   
				   
			   }
			    }
			  });

			  alertDialog=builder.show();

			  // The message view can be found only after show(), which is why the centring comes
			  // last.
			  TextView messageText = alertDialog.findViewById(android.R.id.message);
			  messageText.setGravity(Gravity.CENTER);
		  
		  
		}
		
		/**
		 * Booking confirmation alert. 'View History' switches to tab index 1 and asks the history
		 * screen to reload through its static instance.
		 */
		public void showAlert(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);

			builder.setMessage(message);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("View History",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TabMainActivity.tabs.setCurrentTab(1);

							HistoryActivity.historyActivity.Api_call();

						}
					});
			alertDialog = builder.show();
			TextView messageText = alertDialog
					.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			
		
		}
		

		/**
		 * Shown when a booking returns 'error'. Yes resends the booking with the same fields, but
		 * with time set to increase_30 (the picked time plus 30 minutes), is_DC 'No' and
		 * increase_flag true; No just closes the alert.
		 */
		public void showAlert_booking(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB);

			builder.setMessage(message);

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							String payment_selected_no;
							if (txt_paymentmethod.getText().toString().equalsIgnoreCase("Credit card")) {
								payment_selected_no = "2";
							} else {
								payment_selected_no = "1";
							}

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("staring_address", "" + replace_pickuplocation));
							nameValuePairs.add(new BasicNameValuePair("ending_address", "" + isnull(edt_DropOffLocation.getText().toString())));
							// A picked 08:40 is sent here as 09:10 on the same day.
							nameValuePairs.add(new BasicNameValuePair("time", "" + isnull(increase_30)));
							nameValuePairs.add(new BasicNameValuePair("phone", "" + isnull(edt_Cellphone.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("email", "" + isnull(edt_Email.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("method", "" + isnull(payment_selected_no)));
							nameValuePairs.add(new BasicNameValuePair("fname", "" + isnull(edt_FirstName.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("lname", "" + isnull(edt_LastName.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("price", "" + isnull(estimated_price)));
							nameValuePairs.add(new BasicNameValuePair("driver", "" + isnull(driver_no)));

							if (txt_VehicleType.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("vehicle_type", "" + isnull(vehicle_no)));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("vehicle_type", "" + isnull("1")));

							}
							if (txt_Passengers.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("passengers", "" + isnull(txt_Passengers.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("passengers", "" + isnull("1")));

							}
							if (txt_Luggage.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("luggage", "" + isnull(txt_Luggage.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("luggage", "" + isnull("0")));

							}
							if (txt_Airport.getText().toString().length() > 0) {
								nameValuePairs.add(new BasicNameValuePair("airport", "" + isnull(txt_Airport.getText().toString())));

							}
							else{
								nameValuePairs.add(new BasicNameValuePair("airport", "" + isnull("0")));

							}
							nameValuePairs.add(new BasicNameValuePair("airline", "" + isnull(txt_AirLine.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("fightNo", "" + isnull(edt_Flight.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("airfrom", ""));
							nameValuePairs.add(new BasicNameValuePair("terminal", "" + isnull(edt_Terminal.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("airoption",""+isnull(txt_Option.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("dbDistance", "" + isnull(distance)));
							nameValuePairs.add(new BasicNameValuePair("pickupcomment", "" + isnull(edt_PickupComment.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("dropcomment", "" + isnull(edt_DropOffComment.getText().toString())));
							nameValuePairs.add(new BasicNameValuePair("device", "AND"));
							nameValuePairs.add(new BasicNameValuePair("is_DC", "No"));
							// Lets a successful retry pass increase_30 as date to the estimation
							// screen.
							increase_flag = true;
							
							
							
							if (call_api) {
									
									nameValuePairs.add(new BasicNameValuePair("btn", "quote"));
								} else {
									nameValuePairs.add(new BasicNameValuePair("btn","submit"));
									
									
								}
							
							HttpHelper httpHelper = new HttpHelper(ActivityStackBookingTab.ACTIVITY_STACK_BOOKING_TAB,"Loading..", nameValuePairs, Constants.BOOKING_URL_ID);
							httpHelper.execute("POSTPAIR", "https://www.cab-booking.example/API_ODBC/booking.php");

						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			alertDialog = builder.show();
			TextView messageText = alertDialog
					.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			
		
		}
		/**
		 * Picked moment as 'yyyy-MM-dd HH:mm', sent as time on the first booking attempt.
		 */
		String datetime_24;
		/**
		 * The picked moment plus 30 minutes, in the same format; the retry sends it as time.
		 */
		String increase_30;
		
		/**
		 * True only between a retry from showAlert_booking and the next estimate success.
		 */
		boolean increase_flag = false;
		/**
		 * Resets the form after a confirmed submit: trip and airport text, comments, date, driver
		 * choice, and the passenger and luggage spinners. Payment method, email, name, phone,
		 * vehicle_no and airport mode are left as they are.
		 */
		public void clearField(){
			txt_Airport.setText("");
			txt_AirLine.setText("");
			edt_Flight.setText("");
			edt_OriginitingCity.setText("");
			edt_Terminal.setText("");
			txt_Option.setText("");


			txt_PickUpLocation.setText("");
			edt_DropOffLocation.setText("");
			edt_PickupComment.setText("");
			edt_DropOffComment.setText("");
			txt_PickupDate.setText("");
			txt_Driver.setText("");
			driver_no = null;
			txt_VehicleType.setText("");
			txt_Passengers.setText("");
			txt_Luggage.setText("");
			// Both spinners return to their first item; if the selection changes, onItemSelected
			// runs again and rewrites txt_Passengers and txt_Luggage.
			passenger_spinner.setSelection(0);
			luggage_spinner.setSelection(0);
		}

	}
