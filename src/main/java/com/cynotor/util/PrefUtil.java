/*
 * Static accessors store the user's session and profile values in the given SharedPreferences,
 * each under a fixed key. Getters return a default when the key is absent: 0 for the user id,
 * false for the login flag and an empty string for text. They also catch any exception, such as a
 * ClassCastException when a key holds another type, and then return their initial value, which is
 * null for the text getters. Each setter writes a single key and commits before returning. Get and
 * set pairs share a key only where both spell it the same, as with "add" for the address.
 */
package com.cynotor.util;

import android.content.SharedPreferences;

public class PrefUtil
{

	/**
	 * Returns 0 both when no id was stored and when "user_id" holds a non-int value.
	 */
	public static int getUserId(SharedPreferences prefs)
	{
		int result = 0;
		try
		{
			result = prefs.getInt("user_id", 0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	public static void setUserId(SharedPreferences prefs, int userId)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("user_id", userId);
		// commit writes to storage synchronously, so a getUserId call afterwards sees the new id.
		editor.commit();
	}
	
	/**
	 * Returns "" when nothing is stored, but null when "Driver_result" holds a non-string value,
	 * so callers must handle both.
	 */
	public static String getDriver(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("Driver_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setDriver(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Driver_result", result);
		editor.commit();
	}
	public static String getAirport(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("Airport_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setAirport(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Airport_result", result);
		editor.commit();
	}
	
	public static String getAirline(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("Airline_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Pairs with getprofile through the "profile_result" key.
	 */
	public static void setprofile(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("profile_result", result);
		editor.commit();
	}
	public static String getprofile(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("profile_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setAirline(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Airline_result", result);
		editor.commit();
	}
	
	/**
	 * Reads the "add" key, which setAddress writes.
	 */
	public static String getAddress(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("add", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setAddress(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("add", result);
		editor.commit();
	}
	
	public static String getVehicle(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("Vehicle_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setVehicle(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Vehicle_result", result);
		editor.commit();
	}
	
	public static String getoption(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("option_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setoption(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("option_result", result);
		editor.commit();
	}
	
	public static String getname(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("name_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setname(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name_result", result);
		editor.commit();
	}
	public static String getphone(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("phone_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setphone(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("phone_result", result);
		editor.commit();
	}
	public static String getemail(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("email_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public static void setemail(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("email_result", result);
		editor.commit();
	}
	/**
	 * Reads the key that setpassword removes, so after setpassword this returns "" until another
	 * writer stores the key.
	 */
	public static String getpassword(SharedPreferences prefs)
	{
		String result = null;
		try
		{
			result = prefs.getString("password_result", "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	
	// the password is not kept on the device: this drops any stored one
	public static void setpassword(SharedPreferences prefs, String result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("password_result");
		editor.commit();
	}
	/**
	 * False both when the flag was never set and when "login_id" holds a non-boolean value.
	 */
	public static boolean getlogin_id(SharedPreferences prefs)
	{
		boolean result = false;
		try
		{
			result = prefs.getBoolean("login_id", false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException before
	 * anything is written.
	 */
	public static void setlogin_id(SharedPreferences prefs, Boolean result)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("login_id", result);
		editor.commit();
	}
}
