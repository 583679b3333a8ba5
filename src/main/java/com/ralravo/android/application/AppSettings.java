/*
 * Eager singleton that tells whether the device has a connected network; DashboardActivity checks
 * it before asking the server for channels.
 */
package com.ralravo.android.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Settings of the app.
 */
public class AppSettings {

	private static final AppSettings INSTANCE = new AppSettings();

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/** Whether the active network is connected. */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}
}
