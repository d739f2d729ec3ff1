package com.cynotor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * This Class contains the application level common code required during the use of this application.
 * 
 */
public class Util
{

	static Context context;

	public Util(Context c)
	{
		context = c;
	}

	public boolean checkInternetConnection()
	{

		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connec != null)
		{
			NetworkInfo[] info = connec.getAllNetworkInfo();

			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{

					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;

					}
				}
			}
		}

		return false;
	}

	/**
	 * for getting the see through effect on clicking the view
	 * 
	 * @param v
	 *            viewObject
	 */
	// Button Click Effect Common method
	public static void ButtonClickEffect(View v)
	{
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.3F);
		alpha.setDuration(5); // Make alpha from 1 to 0.3
		// Animation does not remain in finished state
		alpha.setFillAfter(false);
		v.startAnimation(alpha);
	}

	/**
	 * Button Enabled Effect, shows the view fully opaque
	 * 
	 * @param v
	 *            viewObject
	 */
	public static void setEnabled(View v)
	{
		v.setVisibility(View.VISIBLE);
		v.clearAnimation();
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
		alpha.setDuration(10);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}

	/**
	 * Button Disable Effect, shows the view half transparent
	 * 
	 * @param v
	 *            viewObject
	 */
	public static void setDisable(View v)
	{
		v.setVisibility(View.VISIBLE);
		v.clearAnimation();
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
		alpha.setDuration(10);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}

	/**
	 * This method is used to generate a file name from the current date and time.
	 * 
	 * @return the generate file name
	 */
	// Generating new file name eg. ScoutDoc_20121204_121224
	public static String generateFileName()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("'ScoutDoc'_yyyyMMdd_HHmmss");
		String imgName = sdf.format(new Date());
		return imgName;
	}

	/**
	 * This method is used to get the Document Id.
	 * 
	 * @return id.
	 */
	// Generating new id. eg. SD_20121224_121224
	public static String generateID()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("'SD'_yyyyMMdd_HHmmss");
		String imgName = sdf.format(new Date());
		return imgName;
	}

	/**
	 * This method is used to create the new folder in the external memory.
	 * 
	 * @param dirName Directory Name needs to be created
	 * @return path of the directory
	 */
	public static String createMainDir(String dirName)
	{
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), dirName);

		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdir())
			{
				Log.v("createMainDir", "Error while creating directory");
			}
		}

		return mediaStorageDir.getPath();
	}

	/**
	 * This method is used to get the randomly generated file name..
	 * 
	 * @return imgName name of the file.
	 */

	public String getRandomFileName()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String imgName = sdf.format(new Date());
		int n = 10000;
		Random generator = new Random();
		n = generator.nextInt(n);

		return imgName + "" + n;

	}

	/**
	 * This method is used to get the density of the system.
	 * 
	 */

	public float getDensity()
	{

		return context.getApplicationContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * This method converts a pixel value to density-independent pixels.
	 * 
	 * @param px pixel value
	 * @return
	 */

	public int convertPixeltoDP(int px)
	{
		int pixels = (int) (px / getDensity());
		return pixels;
	}

	// Hide keyboard in Activity
	public static void hideKeyboard(View v)
	{
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// To show the virtual keyboard
	public static void showKeyboard(View v)
	{
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	// Email Validation
	public final static boolean isValidEmail(CharSequence target)
	{
		if (target == null || target.length() < 1)
		{
			return false;
		}
		else
		{
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	// Date format conversion
	public static String getFormatedDate(String date, SimpleDateFormat from, SimpleDateFormat to) throws ParseException
	{

		Date dateFormated = from.parse(date);
		return to.format(dateFormated);
	}

	public String getUUID()
	{
		SecureRandom numberGenerator = new SecureRandom();

		String UUID = "";

		long mostSigBits = Long.MIN_VALUE;
		mostSigBits = mostSigBits | numberGenerator.nextLong();
		long leastSigBits = Long.MIN_VALUE;
		leastSigBits = leastSigBits | numberGenerator.nextLong();

		UUID = "" + Long.toHexString(mostSigBits) + Long.toHexString(leastSigBits);
		Log.i("System out", "UUID : " + UUID);

		return UUID;
	}
}
