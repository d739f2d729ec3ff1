/*
 * Makes every Geocoder answer reverse lookups from one static address line: a lookup returns that
 * line as a single address at the coordinates asked for, or an empty list while the line is null,
 * and the resetter clears it between tests.
 */
package com.cynotor.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The simulated device's geocoder: every Geocoder answers the address set here. */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
	public static String addressLine;

	@Resetter
	public static void reset() {
		addressLine = null;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		// At most one address comes back, whatever maxResults is.
		if (addressLine != null) {
			Address address = new Address(java.util.Locale.US);
			address.setAddressLine(0, addressLine);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			list.add(address);
		}
		return list;
	}
}
