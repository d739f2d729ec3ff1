/*
 * Runs one HTTP request off the UI thread and hands the response body, as text, back to the
 * activity or activity group that created the task. The constructor records which of the two it
 * was, along with the form pairs and an API id. Then execute(method, url[, json]) runs three steps
 * in order. onPreExecute shows the dialog. doInBackground checks connectivity, sends a form POST,
 * a JSON POST or a GET, and reads the body into strResult. onPostExecute hides the dialog and
 * passes strResult and the API id to setBackApiResponse. Any failure replaces the body with the
 * no-internet string.
 */
package com.cynotor.util;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.cynotor.GlobalActivity;
import com.cynotor.GlobalActivityGroup;
import com.cynotor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * This class is used to send a Http Request to the server and hand the Response back to the calling activity
 */
public class HttpHelper extends AsyncTask<String, Integer, Long>
{

	// instant Initialization
	private String strResult = "";

	/**
	 * Shown in onPreExecute and hidden in onPostExecute; both run on the UI thread.
	 */
	private CustomDialog dialog = null;
	Util util = null;

	/**
	 * Only one of this and activity_Main_group is set, depending on the constructor used; the
	 * other stays null.
	 */
	private GlobalActivity activity_Main;
	private GlobalActivityGroup activity_Main_group;

	/**
	 * Sent only by the POSTPAIR branch, which also logs its size, so it must be non-null when that
	 * method is requested.
	 */
	private List<NameValuePair> objValuePair = null;
	/**
	 * Returned unchanged with the response so the receiving activity can tell which call answered.
	 */
	private int ApiId = 0;
	String Activity_name;

	public HttpHelper(GlobalActivity activity, String msg, List<NameValuePair> objvaluepair, int APIID)
	{
		this.activity_Main = activity;
		Log.v("Activity_name", activity.getClass().getSimpleName());
		Activity_name = activity.getClass().getSimpleName();
		dialog = new CustomDialog(activity_Main);
		util = new Util(activity_Main);
		objValuePair = objvaluepair;
		this.ApiId = APIID;
		Log.v("HttpHelper", "GlobalActivity constructure");
	}

	public HttpHelper(GlobalActivityGroup activity, String msg, List<NameValuePair> objvaluepair, int APIID)
	{
		this.activity_Main_group = activity;
		Activity_name = activity.getClass().getSimpleName();
		dialog = new CustomDialog(activity_Main_group);
		util = new Util(activity_Main_group);
		objValuePair = objvaluepair;
		this.ApiId = APIID;
		Log.v("HttpHelper", "GlobalActivityGroup constructure");
	}

	/**
	 * Yields 0 for null or empty text and otherwise parses strictly: "12" gives 12, "" gives 0,
	 * and "1.5" throws NumberFormatException.
	 */
	int parseIntValue(String strValue)
	{
		int n = 0;
		if (strValue != null && strValue.length() > 0)
		{
			n = Integer.parseInt(strValue);
		}
		return n;
	}

	/**
	 * Same rule as parseIntValue: "2.5" gives 2.5f, null or "" gives 0, and non-numeric text
	 * throws NumberFormatException.
	 */
	float parseFloatValue(String strValue)
	{
		float n = 0;
		if (strValue != null && strValue.length() > 0)
		{
			n = Float.parseFloat(strValue);
		}
		return n;
	}

	// message from whichever activity started this task
	private String getNoInternetMessage()
	{
		// activity_Main is tested first, matching onPostExecute, so the message comes from the
		// same object that will receive it.
		if (activity_Main != null)
		{
			return activity_Main.getResources().getString(R.string.internet_not_available);
		}
		return activity_Main_group.getResources().getString(R.string.internet_not_available);
	}

	@Override
	protected void onPreExecute()
	{

		if (dialog != null)
		{
			dialog.show("");
		}
	}

	@Override
	protected Long doInBackground(String... params)
	{
		// Declared outside the try so the finally block can close it after a failure partway
		// through a read.
		BufferedReader objReader = null;
		try
		{

			// if internet not connected
			if (!util.checkInternetConnection())
			{
				// With no connected network no request is made, and the callback receives this
				// message in place of a body.
				strResult = getNoInternetMessage();
			}
			else
			{
				// params[1] is the URL in every branch, while params[0] picks the method.
				String APPurl = params[1];

				// for POSTPAIR request
				if (params[0].contains("POSTPAIR"))
				{

					// Replaces the current thread's StrictMode policy with one that permits all
					// operations, on API levels above Gingerbread only.
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
					{
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}

					Log.v("URL", APPurl);
					Log.v("param", objValuePair.size() + " values");

					HttpClient objHttpClient = new DefaultHttpClient();
					objHttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android");
					HttpPost objPost = new HttpPost();
					HttpParams httpParameters = new BasicHttpParams();
					// 60000 ms, so 60 s to establish the connection. The user agent stays on the
					// client's params, while these params are attached to the request.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
					objPost.setParams(httpParameters);
					// Form-encodes the pairs as UTF-8, so a pair name="a b" is sent as name=a+b.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(objValuePair, "UTF-8");
					objPost.setEntity(entity);
					objPost.setURI(new URI(APPurl));

					HttpResponse response = objHttpClient.execute(objPost);
					objReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// readLine strips line terminators and each line gets line.separator appended,
					// so a body "a\r\nb" comes back as "a" NL "b" NL.
					while ((line = objReader.readLine()) != null)
					{
						sb.append(line + NL);
					}
					objReader.close();

					strResult = sb.toString();
					Log.v("URL", APPurl);
					Log.v("param", objValuePair.size() + " values");

				}

				// for POST request
				else if (params[0].contains("POST"))
				{
					// Reached only when params[0] lacks "POSTPAIR". That test must come first,
					// because contains("POST") is also true for "POSTPAIR".
					Log.v("URL", APPurl);
					Log.v("param", params[2].length() + " characters");
					// Parsed and then re-serialized below, so malformed JSON in params[2] throws
					// JSONException, which the catch turns into the no-internet message.
					JSONObject json = new JSONObject(params[2]);

					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
					{
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}

					HttpClient objHttpClient = new DefaultHttpClient();
					objHttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android");
					HttpPost objPost = new HttpPost();
					objPost.setHeader("Content-type", "application/json");
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
					objPost.setParams(httpParameters);
					StringEntity se = new StringEntity(json.toString());
					se.setContentEncoding("UTF-8");
					se.setContentType("application/json");
					objPost.setEntity(se);
					objPost.setURI(new URI(APPurl));

					HttpResponse response = objHttpClient.execute(objPost);
					objReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = objReader.readLine()) != null)
					{
						sb.append(line + NL);
					}
					objReader.close();

					strResult = sb.toString();

				}

				// for GET request
				else if (params[0].contains("GET"))
				{

					// thread policy for get request
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
					{
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					Log.v("URL", APPurl);
					HttpClient objHttpClient = new DefaultHttpClient();
					objHttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android");
					// Issues a GET with no body despite the variable name.
					HttpGet objPost = new HttpGet();
					objPost.setHeader("Content-Type", "text/plain; charset=utf-8");
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
					objPost.setParams(httpParameters);
					objPost.setURI(new URI(APPurl));

					HttpResponse response = objHttpClient.execute(objPost);
					objReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					while ((line = objReader.readLine()) != null)
					{
						sb.append(line + NL);
					}
					objReader.close();

					// If params[0] contains none of POSTPAIR, POST or GET, no branch runs and the
					// callback receives the initial empty string.
					strResult = sb.toString();
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as a bad URI, a connect timeout, an I/O error or bad JSON, is
			// reported with the same no-internet text.
			strResult = getNoInternetMessage();
			ex.printStackTrace();

		}

		finally
		{
			// Closing a BufferedReader that a branch already closed has no effect, so this only
			// matters when an exception skipped the branch's close.
			if (objReader != null)
			{
				try
				{
					objReader.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}

		}
		// The Long result is not used; the response reaches onPostExecute through the strResult
		// field.
		return null;
	}

	@Override
	protected void onPostExecute(Long result)
	{

		// Runs on the UI thread after doInBackground has finished, so strResult is final by this
		// point.
		if (dialog.isDialogShowing())
			dialog.hide();
		Log.v("HttpHelper", "Response: " + strResult.length() + " characters");
		// Uses the same activity_Main-first test as getNoInternetMessage to reach whichever object
		// built the task.
		if (activity_Main != null)
		{
			activity_Main.setBackApiResponse(strResult, ApiId);
		}
		else
		{
			activity_Main_group.setBackApiResponse(strResult, ApiId);
		}
	}
}
