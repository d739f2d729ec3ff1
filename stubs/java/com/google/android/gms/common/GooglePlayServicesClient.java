// Stand-in for the location client library (not served by Maven Central): only what the app calls.
package com.google.android.gms.common;

import android.os.Bundle;

/** Callbacks of a client that connects to the location service. */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
