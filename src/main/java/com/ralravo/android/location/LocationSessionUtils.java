package com.ralravo.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ralravo.android.application.MainApplication;

/**
 * The consumer's location, sent with each REST call.
 */
public class LocationSessionUtils {

	/** The device's last known location, or null when there is none or it may not be read. */
	public static Location getConsumerLocationInfo() {
		LocationManager manager = (LocationManager) MainApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
