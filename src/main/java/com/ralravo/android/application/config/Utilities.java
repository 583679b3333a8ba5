package com.ralravo.android.application.config;

/**
 * Flags of the current screen flow.
 */
public class Utilities {

	private static final Utilities INSTANCE = new Utilities();

	/** Set when a vPub is opened from the favourites. */
	private boolean favSelected;

	public static Utilities getInstance() {
		return INSTANCE;
	}

	public void setFavSelected(boolean favSelected) {
		this.favSelected = favSelected;
	}
}
