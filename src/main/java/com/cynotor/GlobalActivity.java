/*
 * Base activity with a no-op setBackApiResponse for subclasses to override.
 */
package com.cynotor;

import android.app.Activity;

public class GlobalActivity extends Activity{
	public void setBackApiResponse(String result, int APIID) {
		
	}
}
