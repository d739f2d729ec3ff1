// Stand-in for the location client library (not served by Maven Central): only what the app calls.
package com.google.android.gms.location;

import android.location.Location;

/** Receives the positions that a LocationClient reports. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
