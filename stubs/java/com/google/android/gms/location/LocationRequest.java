// Stand-in for the location client library (not served by Maven Central): only what the app calls.
package com.google.android.gms.location;

/** How often and how precisely positions are wanted. */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = PRIORITY_HIGH_ACCURACY;
	long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}
}
