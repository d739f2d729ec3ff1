/*
 * ActivityGroup base with an empty setBackApiResponse that subclasses override.
 */
package com.cynotor;

import android.app.ActivityGroup;

public class GlobalActivityGroup extends ActivityGroup {
	public void setBackApiResponse(String result, int APIID) {
		
	}
}
