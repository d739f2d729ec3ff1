// Stand-in for the location client library (not served by Maven Central): only what the app calls.
package com.google.android.gms.common;

/** Why a connection to the location service failed. */
public class ConnectionResult {
}
