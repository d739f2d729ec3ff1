// Stand-in for the location client library (not served by Maven Central): only what the app calls.
package com.google.android.gms.location;

/** How often and how precisely positions are wanted. */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	// positions are handed on from the GPS provider whatever the priority
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}
}
