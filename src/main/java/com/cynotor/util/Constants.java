/*
 * Holds the endpoint URLs, each built by appending a script name to BASE_PATH and paired with an
 * int ID. A screen passes the ID with its request and compares it in setBackApiResponse to tell
 * responses apart; WriteReview does this with Write_Review_URL_ID. The class also keeps the HTML
 * text for the sign-up notice, the name of the login preferences file and a few mutable shared
 * values.
 */
package com.cynotor.util;

public class Constants {

	/**
	 * Every URL below is concatenated from this base, so changing it moves all endpoints together;
	 * for example, "review.php" is appended to make Write_Review_URL.
	 */
	public static final String BASE_PATH = "https://api.cabco.example/API_ODBC/";

	public static final String REGISTER_URL = BASE_PATH + "registration.php";
	public static final int REGISTER_URL_ID = 101;

	public static final String LOGIN_URL = BASE_PATH + "login.php";
	public static final int LOGIN_URL_ID = 102;

	public static final String FORGOT_PASS_URL = BASE_PATH + "forgot.php";
	public static final int FORGOT_PASS_URL_ID = 103;

	public static final String GET_USER_URL = BASE_PATH + "getuser.php";
	public static final int GET_USER_URL_ID = 104;

	public static final String UPDATE_URL = BASE_PATH + "update.php";
	public static final int UPDATE_URL_ID = 105;

	public static final String AVAILABLE_TAXI_URL = BASE_PATH
			+ "availabletaxis.php";
	public static final int AVAILABLE_TAXI_URL_ID = 106;

	public static final String AVAILABLE_DRIVER_URL = BASE_PATH
			+ "availabledriver.php";
	public static final int AVAILABLE_DRIVER_URL_ID = 106;

	public static final String AIRPORT_URL = BASE_PATH + "airport.php";
	public static final int AIRPORT_URL_ID = 107;

	public static final String AIRLINES_URL = BASE_PATH + "get_airline.php";
	public static final int AIRLINES_URL_ID = 108;

	public static final String HISTORY_TYPE_URL = BASE_PATH + "history.php";
	public static final int HISTORY_TYPE_URL_ID = 109;

	public static final String BOOKING_URL = BASE_PATH + "booking.php";
	public static final int BOOKING_URL_ID = 110;

	public static final String ESTIMATED_URL = BASE_PATH
			+ "estimated_price.php";
	public static final int ESTIMATED_URL_ID = 111;

	public static final String BOOKING_data_URL = BASE_PATH
			+ "quick_booking_data.php";
	public static final int BOOKING_data_URL_ID = 112;

	public static final String terms_data_URL = BASE_PATH
			+ "terms_condition.php";
	public static final int terms_data_URL_ID = 113;

	public static final String getlocation_data_URL = BASE_PATH
			+ "get_location.php";
	public static final int getlocation_data_URL_ID = 114;

	public static final String privacy_data_URL = BASE_PATH + "privacy.php";
	public static final int privacy_data_URL_ID = 114;

	public static final String cancelbooking_data_URL = BASE_PATH
			+ "cancel_trip.php";
	public static final int cancelbooking_URL_ID = 115;

	/**
	 * WriteReview posts to this URL and checks its ID in setBackApiResponse.
	 */
	public static final String Write_Review_URL = BASE_PATH + "review.php";
	public static final int Write_Review_URL_ID = 116;

	/**
	 * The text holds <u> tags and &nbsp entities, so it reads as intended only when rendered as
	 * HTML.
	 */
	public static final String INSTRUCTION = "By tapping \"Create Account\" above you are &nbsp"
			+ " agreeing to the <u>Terms of Use</u> and " 
			+ " <u>Privacy Policy &nbsp";

	/**
	 * Names the SharedPreferences file for login data; the tests open it by this name.
	 */
	public static String LOGIN_DATA_PREF = "login_data_pref";

	// ///////////---- errorhadling---/////////////////

	public static final String ERRORHANDLING_URL = "https://crash.reports.example/RestaurantAPI.asmx/addCrashReport";

	//Push
	
	public static String project_ID="YOUR_PROJECT_ID";

	/**
	 * A mutable static shared by all code that reads it, unlike the final constants above.
	 */
	public static int position=0;

}
