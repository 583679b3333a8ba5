/*
 * Gives core code the network state by asking the app's AppSettings singleton about the given
 * activity.
 */
package com.ralravo.android.core;

import android.app.Activity;

import com.ralravo.android.application.AppSettings;

/**
 * Settings of the core.
 */
public class CoreSettings {

	public static boolean isNetworkAvailable(Activity activity) {
		return AppSettings.getInstance().isNetworkAvailable(activity);
	}
}
