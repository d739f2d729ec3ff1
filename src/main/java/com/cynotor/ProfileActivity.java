/*
 * Shows and edits the signed-in user's profile. onCreate calls init first, because init creates
 * the preferences, Util and dialog that the rest of onCreate uses. If profile_pref holds no cached
 * profile JSON, the user ID is posted to the server; otherwise the four fields are filled from the
 * cache. Update validates the fields and posts all of them. Both replies return through
 * setBackApiResponse, which caches the fetched profile, or clears the cache after an update so the
 * next open fetches again. Logout empties all three preference files, writes back a login flag and
 * the email, starts SignInActivity and finishes the tab host.
 */
package com.cynotor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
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

public class ProfileActivity extends GlobalActivityGroup {

	EditText edt_email, edt_phone, edt_name, edt_pasword;
	TextView txt_title,txt_user, txt_update, txt_contact_info,txt_app_setting,txt_logout;
    Typeface fontMyriadBold = null;
    Typeface fontMyriadApple = null;
    CustomDialog customDialog;
	/**
	 * Filled only from a successful fetch reply in setBackApiResponse.
	 */
	String fullname = "",email = "",password = "",phone = "";
	
	SharedPreferences common_mypref,profile_pref;
	Util util;
	public static ProfileActivity  profileActivity;
	SharedPreferences loginDataPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		init();
		
		// Read before the cache check and sent as-is in the fetch; only the update path treats 0
		// as not logged in.
		int userid=PrefUtil.getUserId(loginDataPref);
		Log.v("lenth"," lenth "+PrefUtil.getprofile(profile_pref).length());
		
		
		// no cached profile: fetch it from the server
		if(PrefUtil.getprofile(profile_pref).length()<1)
		{
		if (util.checkInternetConnection()) {

			List<NameValuePair> value = new ArrayList<NameValuePair>(1);

			value.add(new BasicNameValuePair("userid", ""+userid));

			HttpHelper task = new HttpHelper(ActivityStackProfileTab.ACTIVITY_STACK_PROFILE_TAB,
					"Loading..", value, Constants.GET_USER_URL_ID);
			task.execute("POSTPAIR",
					"https://www.cabservice.example/API_ODBC/getuser.php");
		} else {
			customDialog.showAlert("Internet connection is not available.");
		}
		
		}
		else
		{
			try {
				
				// The cache holds the "result" object saved by setBackApiResponse, so the keys
				// match. A missing key throws at that field and leaves the later fields unfilled.
				JSONObject jObj = new JSONObject(PrefUtil.getprofile(profile_pref));
				edt_name.setText(jObj.getString("full_name"));
				edt_phone.setText(jObj.getString("phone"));
				edt_email.setText(jObj.getString("email"));
				edt_pasword.setText(jObj.getString("password"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}
	
	public void init()
	{
		customDialog = new CustomDialog(ActivityStackProfileTab.ACTIVITY_STACK_PROFILE_TAB);
		util = new Util(ActivityStackProfileTab.ACTIVITY_STACK_PROFILE_TAB);
		profileActivity = ProfileActivity.this;
		loginDataPref = getSharedPreferences(Constants.LOGIN_DATA_PREF,Context.MODE_PRIVATE);
		common_mypref = this.getApplicationContext().getSharedPreferences("common_mypref",Context.MODE_PRIVATE);
		profile_pref = this.getApplicationContext().getSharedPreferences("profile_pref",Context.MODE_PRIVATE);
		
		edt_email = findViewById(R.id.edt_email);
		edt_phone = findViewById(R.id.edt_phone_no);
		edt_name = findViewById(R.id.edt_name);
		edt_pasword = findViewById(R.id.edt_pasword);

		txt_title = findViewById(R.id.txt_title);
		txt_contact_info = findViewById(R.id.txt_contact_info);
		txt_update = findViewById(R.id.txt_update);
		
		txt_logout = findViewById(R.id.btn_logout);
		txt_user = findViewById(R.id.txt_user);
		
		txt_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Util.ButtonClickEffect(v);
				// All three files are cleared before the two writes below, so the login flag and
				// the email taken from the field are the only values left after logout.
				common_mypref.edit().clear().commit();
				 loginDataPref.edit().clear().commit();
				 profile_pref.edit().clear().commit();
				 
				PrefUtil.setlogin_id(loginDataPref,true);
				PrefUtil.setemail(loginDataPref, edt_email.getText().toString());
				
				
				Intent i  = new Intent(ProfileActivity.this,SignInActivity.class);
				startActivity(i);
				
				// Closes the tab host through its static reference, so that reference must already
				// be set when logout is tapped.
				TabMainActivity.tabmainactivity.finish();
			}
		});
		
		setFontType();
		
	}
	
	public void setFontType() {
		// Both typefaces are loaded from the assets on every call; the bold one is used only for
		// the title.
		fontMyriadBold = Typeface.createFromAsset(getAssets(),"fonts/MyriadHebrew-Bold.otf");
		fontMyriadApple = Typeface.createFromAsset(getAssets(),"fonts/MyriadHebrew-Regular.otf");
		
		
		txt_title.setTypeface(fontMyriadBold);
		txt_contact_info.setTypeface(fontMyriadApple);
		txt_update.setTypeface(fontMyriadApple);
		txt_user.setTypeface(fontMyriadApple);
		
		edt_email.setTypeface(fontMyriadApple);
		edt_phone.setTypeface(fontMyriadApple);
		edt_name.setTypeface(fontMyriadApple);
		edt_pasword.setTypeface(fontMyriadApple);
		
	}

	public void clickEvent(View v){
		
		switch(v.getId()){
		
		case R.id.lin_lay_img_back:
			Util.ButtonClickEffect(v);
			ProfileActivity.this.finish();
			break;
		case R.id.txt_update: 
			Util.ButtonClickEffect(v);
			
			int userid=PrefUtil.getUserId(loginDataPref);
			// A stored user ID of 0 blocks the update before validation runs.
			if(userid==0){
				customDialog.showAlert("", "Login Required");
			}else{
			if(validation())
			{
				if (util.checkInternetConnection()) {

					List<NameValuePair> value = new ArrayList<NameValuePair>(5);

					value.add(new BasicNameValuePair("userid", ""+userid));
					value.add(new BasicNameValuePair("fullname", ""+edt_name.getText().toString()));
					value.add(new BasicNameValuePair("password", ""+edt_pasword.getText().toString()));
					value.add(new BasicNameValuePair("email", ""+edt_email.getText().toString()));
					value.add(new BasicNameValuePair("phone", ""+edt_phone.getText().toString()));

					HttpHelper task = new HttpHelper(ActivityStackProfileTab.ACTIVITY_STACK_PROFILE_TAB,
							"Loading..", value, Constants.UPDATE_URL_ID);
					// The reply is routed by UPDATE_URL_ID in setBackApiResponse.
					task.execute("POSTPAIR",
							"https://www.cabservice.example/API_ODBC/update.php");
				} else {
					customDialog.showAlert("Internet connection is not available.");
				}
			}
			}
			break;
		
		
		}
	}
	
	
	
	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			// The connectivity failure string is shown as it is, without any JSON parsing.
			if (result
					.equals(getResources().getString(R.string.internet_not_available))) {
				customDialog.showAlert("", result);
			} else {
				// get profile
				if (APIID == Constants.GET_USER_URL_ID) {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						fullname = jObj.getJSONObject("result").getString("full_name");
						email = jObj.getJSONObject("result").getString("email");
						password = jObj.getJSONObject("result").getString("password");
						phone = jObj.getJSONObject("result").getString("phone");
						edt_email.setText(email);
						edt_phone.setText(phone);
						edt_name.setText(fullname);
						edt_pasword.setText(password);
						// A successful fetch enables Update, and a "fail" reply disables it.
						txt_update.setEnabled(true);
						// Caching the result object lets the next onCreate skip the network fetch.
						PrefUtil.setprofile(profile_pref,jObj.getJSONObject("result").toString());
					} else if (status.equalsIgnoreCase("fail")) {
						String message = jObj.getString("result");
						customDialog.showAlert("",message);
						txt_update.setEnabled(false);
					} else {
						customDialog.showAlert(result);
					}
				}
				// update profile
				else if (APIID == Constants.UPDATE_URL_ID) {
					JSONObject jObj = new JSONObject(result);
				
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						int userid = jObj.getJSONObject("result").getInt("userid");
						String message = jObj.getJSONObject("result").getString("message");
						customDialog.showAlert("",message);
						// Stores the user ID returned by the server and empties the cache, so the
						// next onCreate fetches the updated profile.
						PrefUtil.setUserId(loginDataPref, userid);				
						PrefUtil.setprofile(profile_pref, "");
					} else {
						String message=jObj.getString("result");
						customDialog.showAlert("",message);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing error, such as a non-JSON reply, shows the raw response instead.
			customDialog.showAlert(result);
		}
		
	}
	@Override
    public void onBackPressed() {
            super.onBackPressed();
            ProfileActivity.this.finish();
    }
	
	/**
	 * Checks name, password, email and then phone in that order, showing an alert and focusing
	 * only the first field that fails. It returns true only when every field is non-blank after
	 * trimming and the phone is exactly 10 characters long.
	 */
	public boolean validation(){

		boolean b=false;
		if(edt_name.getText().toString().trim().length()==0){

			customDialog.showAlert("", "Name should not be blank");
			edt_name.requestFocus();

		}
		
		else if(edt_pasword.getText().toString().trim().length()==0){

			customDialog.showAlert("", "Password should not be blank");
			edt_pasword.requestFocus();
		}
		else if(edt_email.getText().toString().trim().length()==0){

			customDialog.showAlert("", "Email should not be blank");
			edt_email.requestFocus();
		}
		else if(edt_phone.getText().toString().trim().length()==0)
		{	
			customDialog.showAlert("", "Mobile should not be blank");
			edt_phone.requestFocus();
		}
		else if(edt_phone.getText().toString().trim().length()<=10&&edt_phone.getText().toString().trim().length()>=10)
		{
			b=true;
		}
		else{
			customDialog.showAlert("", "Mobile Number must be 10 digits");
			edt_phone.requestFocus();
		}

	
	return b;
	}

}
