/*
 * A singleton holding the current location search text; reset sets it back to null.
 */
package com.ralravo.android.location;

/**
 * The location search of the launched business.
 */
public class LocationContext {

	private static final LocationContext INSTANCE = new LocationContext();

	private String searchText;

	public static LocationContext getInstance() {
		return INSTANCE;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public void reset() {
		searchText = null;
	}
}
